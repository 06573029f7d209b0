/*
 * Turns the lines of a problem file into a linear program. setFirstLine reads the direction and
 * the objective coefficients. Each createEq call writes one constraint into the coefficient matrix
 * and its bound into the right-hand-side list. Every constraint is stored in "less than or equal"
 * form: ">=" rows are negated, and "=" rows become two rows, which grows the matrix. An invalid
 * direction or operator prints an error and ends the process with status 1.
 */
import java.util.ArrayList;
import java.util.List;

public class Equation {
    private String sens;
    /**
     * Holds the h given to the constructor, which is also the matrix's column count. createEq uses
     * it both as the number of coefficients per line and as the index of the operator field.
     */
    private int nbVariables;
    private List<Double> funcObj;
    private List<Double> rightVec;
    private Matrix mat;

    /*
    ------------------------
    -      Accesseurs      -
    ------------------------
     */

    public String getSens() {
        return sens;
    }

    /**
     * Fonction qui prend en entré le sens, et vérifie que celui ci soit correct (min ou max).
     * Sinon, on affiche une erreur.
     * @param sens
     */
    public void setSens(String sens) {
        // The direction is compared and stored in lower case, so "MAX" is accepted and kept as
        // "max".
        switch (sens.toLowerCase()){
            case "min":
            case "max":
                this.sens = sens.toLowerCase();
                break;
            default:
                this.sens = null;
                System.err.println("Le sens ne peut que être min ou max");
                System.exit(1);
                break;
        }
    }

    public int getNbVariables() {
        if (nbVariables != -1){
            return this.nbVariables;
        }
        System.err.println("Une erreur a été détectée");
        return -1;
    }

    public List<Double> getFuncObj() {
        return this.funcObj;
    }

    /**
     * Appends one coefficient; it never replaces one. setRightVec does the same for bounds.
     */
    public void setFuncObj(double d) {
            funcObj.add(d);
    }

    public List<Double> getRightVec() {
        return this.rightVec;
    }

    public void setRightVec(double d) {
        rightVec.add(d);
    }

    public double getMatAtId(int w, int h) {
        return mat.getData(w,h);
    }

    public Matrix getMat() {
        return mat;
    }

    /**
     * Constructeur d'un équation. L'équation issu du fichier est
     * allimenté par cette objet.
     * Tandis que le "sens" dépend du "min" ou "max" qui résultera du fichier
     * @param w la largeur de la matrice des variables.
     * @param h la hauteur de la matrice des variables.
     */
    public Equation(int w, int h) {
        funcObj = new ArrayList<>();
        rightVec = new ArrayList<>();
        this.nbVariables = h;
        // The matrix starts with w rows of h columns; createEq adds one row for each equality.
        mat = new Matrix(w,h);
    }

    /**
     * Rempli la fonction objectif avec la premiere ligne du fichier.
     * @param elements
     * @throws NumberFormatException
     * Si l'un des éléments n'est pas de type double ou entier.
     */
    public void setFirstLine(String[] elements) throws NumberFormatException {
        // setSens exits the process unless elements[0] is min or max, so the branch below only
        // sees those two.
        setSens(elements[0]);

        if (sens.equals("min")) {
            for (int i = 1; i < elements.length; i++) {
                funcObj.add(Double.parseDouble(elements[i]));
            }
        } else {
            // For max the coefficients are negated, so "max;3;2" stores [-3.0, -2.0], while
            // "min;3;2" stores [3.0, 2.0].
            for (int i = 1; i < elements.length; i++) {
                funcObj.add(-Double.parseDouble(elements[i]));
            }
        }
    }

    /**
     * Creation des équations.
     * @param elements
     * @param line
     * @throws NumberFormatException
     *
     * Remplit la ligne de la matrice et le membre de droite selon le type de contrainte,
     * une égalité étant découpée en deux inéquations.
     *
     * @return la valeur de sortie est incrementé de 1 si l'emplacement en ordonné est modifié.
     */
    public int createEq(String[] elements, int line) throws NumberFormatException {
        // The coefficients come first, so the field at index nbVariables is the operator and the
        // last field is the bound. For "2;4;>=;4" with two coefficients, elements[2] is ">=" and
        // the bound is 4.
        switch (elements[this.getNbVariables()]) {
            case "=":
                double res = Double.parseDouble(elements[elements.length - 1]);
                rightVec.add(res);
                // A zero bound is added unnegated, so -0.0 is never stored for the mirrored row.
                if (res == 0) {
                    rightVec.add(res);
                } else {
                    rightVec.add(-res);
                }
                mat.matrixRealloc(mat.getLine() + 1, mat.getCol());
                for (int i = 0; i < nbVariables; i++) {
                    double tmp = Double.parseDouble(elements[i]);
                    mat.setData(line, i, tmp);
                    if (tmp == 0) {
                        mat.setData(line + 1, i, tmp);
                    } else {
                        // Row line keeps the coefficients and row line + 1 their negations, so
                        // "-4;-1;=;-2" becomes -4x - y <= -2 and 4x + y <= 2.
                        mat.setData(line + 1, i, -tmp);
                    }
                }
                // The returned index is the last row written, so the caller must add one to reach
                // the next free row.
                line++;
                break;

            case ">=":
                // a >= b is stored as -a <= -b: "2;4;>=;4" gives the row [-2, -4] and the bound
                // -4.
                rightVec.add(-Double.parseDouble(elements[elements.length - 1]));
                for (int i = 0; i < this.getNbVariables(); i++) {
                    mat.setData(line, i, -Double.parseDouble(elements[i]));
                }
                break;

            case "<=":
                rightVec.add(Double.parseDouble(elements[elements.length - 1]));
                for (int i = 0; i < this.getNbVariables(); i++) {
                    mat.setData(line, i, Double.parseDouble(elements[i]));
                }
                break;
            default:
                System.err.println("Le nombre d'arguments dans l'inéquation est incorrecte.");
                System.exit(1);
                break;
        }
        return line;
    }

    /**
     * Print l'ensemble des informations sur l'équation.
     */
    public void printEq(){
        System.out.println("Fonction obj: " + this.getFuncObj());
        System.out.println("Vecteur membre de droite: " + this.getRightVec());
        System.out.println("Matrice Amxn:");
        for (int i = 0; i < mat.getLine(); i++) {
            for (int j = 0; j < mat.getCol(); j++) {
                // Non-negative values get a leading space so they line up with the minus sign of
                // negative ones.
                if (mat.getData(i, j) < 0) {
                    System.out.print(mat.getData(i, j) + " ");
                } else {
                    System.out.print(" " + mat.getData(i, j) + " ");
                }
            }
            System.out.println();
        }
    }
}
