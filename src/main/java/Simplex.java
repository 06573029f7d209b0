/*
 * Solves the problem held in an Equation with a tableau simplex. createSimplex must run first: it
 * fills matEcart with the constraint rows, an identity block of slack columns, the bounds and an
 * objective row. With a negative bound, tabAux flips those rows and pivots an auxiliary tableau.
 * If its optimum is zero within EPSILON, it then pivots the reduced tableau; otherwise pivot runs
 * on matEcart directly. nbPivot accumulates over every call in both phases.
 */
import java.util.Arrays;

/**
 * Initalisation d'un classe Simplex.
 */
public class Simplex {
    private final boolean debugging;
    private final Matrix matEcart;
    /**
     * Has two rows more than the constraint count, one for each objective, and nbSousCondition + 1
     * columns more than matEcart.
     */
    private final Matrix tabAux;

    private final int nbSousCondition;
    private final int ligne;
    private final int colonne;
    private int nbPivot;
    private String sens;

    private final static double EPSILON = 1e-7;

    private final int nbVariables;

    /**
     * getters des différents variables de simplex
     *
     * @return
     */
    public Matrix getMatEcart() {
        return this.matEcart;
    }
    public int getNbPivot() {
        return this.nbPivot;
    }

    /**
     * Constructeur d'un simplex
     * @param ligne
     * @param colonne
     * @param nbSousCondition
     * @param nbVariables
     * @param debugging
     */
    public Simplex(int ligne, int colonne, int nbSousCondition, int nbVariables,boolean debugging) {
        this.ligne = ligne;
        this.colonne = colonne;
        this.matEcart = new Matrix(ligne, colonne);
        this.nbSousCondition = nbSousCondition;
        this.tabAux = new Matrix(ligne + 2, colonne + nbSousCondition + 1);
        this.nbPivot = 0;
        this.nbVariables = nbVariables;
        this.debugging = debugging;
    }

    /**
     * Création du simplex à partir d'une équation entrée.
     * @param eq
     * @param nbVariables
     */
    void createSimplex(Equation eq, int nbVariables) {
        this.sens = eq.getSens();
        // Columns before nbVariables take the equation's coefficients, and the rest form an
        // identity: row i gets its 1 in column nbVariables + i, so with two variables row 1 has
        // a 1 in column 3. The last column is overwritten with the bound right after.
        for (int i = 0; i < this.ligne; i++) {
            for (int j = 0; j < this.colonne; j++) {
                if (j < nbVariables) {
                    this.matEcart.setData(i, j, eq.getMatAtId(i, j));
                } else {
                    this.matEcart.setData(i, j, j - nbVariables == i ? 1 : 0);
                }
            }
        }
        for (int i = 0; i <= this.ligne - 1; i++) {
            this.matEcart.setData(i, this.colonne - 1, eq.getRightVec().get(i));
        }
        // Adds the objective row at index ligne; its slack and bound cells stay zero.
        this.matEcart.matrixRealloc(matEcart.getLine() + 1, matEcart.getCol());
        for (int i = 0; i < nbVariables; i++) {
            this.matEcart.setData(this.ligne, i, eq.getFuncObj().get(i));
        }
    }

    /**
     * Indique si la phase à exécuté est une première phase avec des bornes négatives,
     * si le tableau garde ce qui a été entré.
     * @return vrai si des bornes inférieures sont négatif, faux sinon.
     */
    boolean which_phase() {
        // The objective row at index ligne is excluded, so only constraint bounds are tested.
        for (int i = 0; i < this.ligne; i++) {
            if (signe(this.matEcart.getData(i, this.colonne - 1))) {
                return true;
            }
        }
        return false;
    }

    /**
     * Première étape, qui contruit le tableau auxiliaire;
     * Tableau auxiliaire nous sert à rendre positif le membre de droite.
     */
    Matrix tabAux() {
        if (this.debugging)
            System.out.println();
        double[] tabRes = new double[this.colonne + this.nbSousCondition + 1];

        // Cells the loops below never set keep 1 and become the costs of the auxiliary columns.
        Arrays.fill(tabRes, 1);

        // Each row with a negative bound is negated. The column loop is outer and the bound is the
        // last column, so the bound flips last and the sign test still sees it negative for every
        // other cell of that row. Zero cells are skipped to avoid -0.0.
        for (int i = 0; i < colonne; i++) {
            for (int j = 0; j < ligne; j++) {
                if (matEcart.getData(j, colonne - 1) < 0) {
                    if (matEcart.getData(j, i) != 0) {
                        matEcart.setData(j, i, -matEcart.getData(j, i));
                    }
                }
            }
        }

        // Each cost is minus the column sum over the constraint rows: rows [1, 2 | 3] and [0, 1 |
        // 5] give -1, -3 and, for the bound, -8.
        for (int j = 0; j < colonne; j++) {
            double tmpSum = 0;
            for (int i = 0; i < ligne; i++) {
                tmpSum += -1 * matEcart.getData(i, j);
            }
            tabRes[j] = tmpSum;
        }

        // length - 1 - (nbSousCondition + 1) equals colonne - 1, the bound column. With colonne 7
        // and four rows, index 6 moves to 11 and becomes 0, while indices 7 to 10 keep 1.
        tabRes[tabRes.length - 1] = tabRes[tabRes.length - 1 - (nbSousCondition + 1)];
        tabRes[tabRes.length - 1 - (nbSousCondition + 1)]= 0;
        for (int i = 0; i < tabAux.getLine(); i++) {
            for (int j = 0; j < tabAux.getCol(); j++) {
                if (i < matEcart.getLine() && j < matEcart.getCol()) {
                    tabAux.setData(i, j, matEcart.getData(i, j));
                } else if (i == tabAux.getLine() - 1) {
                    tabAux.setData(i, j, tabRes[j]);
                } else {
                    // Cells right of matEcart come from matEcart column j minus its row count.
                    // With ligne 4 and colonne 7, matEcart has 5 rows, so columns 7 to 11 copy
                    // columns 2 to 6: the slack block and the bound.
                    tabAux.setData(i, j, matEcart.getData(i, j - matEcart.getLine()));
                }
            }
        }
        if(this.debugging) {
            tabAux.printTabAux("Tableau auxiliaire", this.nbVariables,this.nbSousCondition,this.tabAux.getCol() - this.matEcart.getCol() - 1);
        }
        pivot(tabAux,true);
        double solutionOptimale = tabAux.getData(tabAux.getLine() - 1, tabAux.getCol() - 1);
        if (Math.abs(solutionOptimale) > EPSILON) {
            System.out.println("Il n'y a pas de solutions admissibles pour ce problème.");
        }

        // Only an auxiliary optimum within EPSILON of zero continues. The top-left matEcart-sized
        // block, without the auxiliary columns and objective row, is pivoted again as the answer.
        // Any other value returns null.
        if (Math.abs(solutionOptimale) < EPSILON || solutionOptimale == 0) {
            Matrix res = new Matrix(this.matEcart.getLine(), this.matEcart.getCol());
            res.matrixFill(res.getLine(), res.getCol(), tabAux.getDatas());
            // A surplus left basic at zero holds -1 in its row, alone in its column: the row is
            // negated so that it holds 1 and the ratio test can pick it.
            for (int i = 0; i < res.getLine() - 1; i++) {
                for (int j = 0; j < res.getCol() - 1; j++) {
                    boolean seul = Math.abs(res.getData(i, j) + 1) < EPSILON;
                    for (int k = 0; k < res.getLine() && seul; k++) {
                        seul = k == i || Math.abs(res.getData(k, j)) < EPSILON;
                    }
                    if (seul) {
                        for (int c = 0; c < res.getCol(); c++) {
                            res.setData(i, c, -res.getData(i, c));
                        }
                    }
                }
            }
            if(this.debugging)
                res.matrixPrint("Petit tableau");
            pivot(res,false);
            if(this.debugging) {
                res.matrixPrint("Matrice Résultat ");
                System.out.println("Nombre de pivot : " + this.nbPivot);
            }
            return res;
        } else {
            return null;
        }
    }

    /**
     * Renvoie l'indice de la colonne ayant la valeur la plus négative sur la dernière ligne,
     * -1 s'il n'y en a aucune.
     *
     * @return
     * @param mat
     */
    int getFirstNeg(Matrix mat) {
        int id = -1;
        double tmpVal = 0;
        double val = 0;
        // The bound column is excluded, and the strict comparison keeps the first of equal minima.
        // A last row [-3, -5, 0, -5 | 9] gives column 1, and a row with no negative cost gives -1.
        for (int j = 0; j < mat.getCol()-1; j++) {
            tmpVal = mat.getData(mat.getLine()-1, j);
            if (signe(tmpVal) && (val > tmpVal)) {
                val = tmpVal;
                id = j;
            }
        }
        return id;
    }

    /**
     * Fonction pivot à effectuer sur le simplex
     * @param mat
     * @param phase
     */
    void pivot(Matrix mat, boolean phase) {
        // Incremented on every call, including the last one, which finds no entering column and
        // returns.
        nbPivot++;
        int firstNeg = getFirstNeg(mat);

        if (firstNeg == -1) {
            return;
        }
        double val_pivot;
        boolean has_neg = false;

        int id = ligneSortante(mat, firstNeg, phase);
        val_pivot = mat.getData(id, firstNeg);

        // On divise la ligne par la valeur du pivot
        for (int i = 0; i < mat.getCol(); i++) {
            // Dividing the row first makes its pivot cell 1. Each other row then subtracts its own
            // column value times that row, which zeroes the pivot column everywhere else.
            mat.setData(id, i, mat.getData(id, i) / val_pivot);
        }

        // On applique l'algorithme du pivot de Gauss
        for (int i = 0; i < mat.getLine(); i++) {
            val_pivot = mat.getData(i, firstNeg);
            for (int j = 0; j < mat.getCol(); j++) {
                if (i != id) {
                    mat.setData(i, j, mat.getData(i, j) - (val_pivot * mat.getData(id, j)));
                }
            }
        }
        if(this.debugging) {
            mat.matrixPrint("Pivot numéro "+this.nbPivot);
            System.out.println("colonne du pivot: " + firstNeg);
            System.out.println("ligne du pivot: " + id);
            System.out.println("Valeur du pivot: " + val_pivot);
        }

        // Si dans la derniere ligne il reste des valeurs négatives, on continu de pivoter.
        for (int j = 0; j < mat.getCol(); j++) {
            // Unlike getFirstNeg, this also tests the bound cell. If only that cell is negative,
            // the next call finds no entering column and stops. Each further pivot adds one level
            // of recursion.
            if (signe(mat.getData(mat.getLine() - 1, j))) {
                has_neg = true;
                break;
            }
        }
        // Récursivité du pivot tant que l'obj. a des valeurs négatives.
        if (has_neg) {
            pivot(mat,phase);
        }
    }

    /**
     * Indique la ligne sortante du pivot.
     * @param mat
     * @param y
     * @param phase
     * @return
     */
    int ligneSortante(Matrix mat, int y, boolean phase) {
        double tmp;
        // With phase true, the last two rows are left out of the ratio test, matching the two
        // objective rows of tabAux; otherwise only the last row is left out.
        int depth = phase ? mat.getLine()-2 : mat.getLine()-1;
        int id = 0;
        while(id < depth && !(mat.getData(id,y) > EPSILON)){
            id++;
        }
        // No constraint row limits the entering column: the objective has no bound.
        if (id == depth) {
            System.err.println("Le problème n'est pas borné.");
            System.exit(1);
        }
        tmp = mat.getData(id,mat.getCol()-1)/mat.getData(id,y);
        // Rows whose entry in column y is not above EPSILON are skipped, and the strict comparison
        // keeps the earlier row on equal ratios. For entries 2, 0, 4 with bounds 4, 1, 6, the ratios
        // are 2 and 1.5, so row 2 is chosen.
        for (int i = 1; i < depth; i++) {
            if(mat.getData(i,y) > EPSILON) {
                double tmp_s = mat.getData(i, mat.getCol() - 1) / mat.getData(i, y);
                if (tmp_s < tmp) { // Si une terme est inférieur à la solution précédent, on le change
                    id = i;
                    tmp = tmp_s;
                }
            }
        }
        return id;
    }

    /**
     * Appele la fonction d'affichage de la matrice.
     * @param mat
     * @param s
     */
    public void printSimplex(Matrix mat, String s) {
        mat.matrixPrint(s);
    }

    /**
     * Fonction d'affichage du résultat.
     * @param m
     * @param time
     */
    public void resultPrint(Matrix m, long time) {
        if(m == null){
            System.out.println("Impossible d'écrire une matrice nulle...");
            return;
        }
        int line = m.getLine()-1;
        int col = m.getCol()-1;

        System.out.println("-------------------Variables------------------");

        System.out.println("Variables:");

        // Constraint rows with a nonzero bound print as X, indexed by row number. Nonzero
        // objective-row cells print as Z_Cstr, indexed by column. The objective value is the
        // negated bottom-right cell, turned back for max since Equation negates a max objective.
        for (int i = 0; i < line; i++) {
            if(m.getData(i, col) != 0)
                System.out.format("X[%d]:               =           %.4f        \n", i,m.getData(i, col));
        }

        for (int i = 0; i < col; i++) {
            if(m.getData(line,i) != 0)
                System.out.format("Z_Cstr_%d:           =           %.4f        \n", i,m.getData(line,i));
        }
        System.out.println("-------------------Solution-------------------");
        System.out.println("Status: Optimal");
        System.out.format("Size: %d rows, %d cols\n",m.getLine(),m.getCol());
        System.out.println("Obj value: " + ((sens.equals("max") ? 1 : -1) * (m.getData(line,col))));
        System.out.println("Nombre de pivot(s) : "+this.nbPivot);
        System.out.println("Time: "+time+" ms");
    }

    /**
     *  Si x < -EPSILON retourne vrai, faux sinon.
     * @param x
     * @return
     */
    boolean signe(Double x) {
        // Rounding residue within EPSILON of zero, and -0.0, are not negative.
        return x < -EPSILON;
    }
}
