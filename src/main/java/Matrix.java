/**
 * Classe permettant de créer une matrice selon ses lignes et colonnes.
 * Dans cette application, le problème issu de l'entré est implemente dans cet objet.
 */
public class Matrix {
    private int line;
    private int col;
    /**
     * Indexed as data[row][column]. line and col match its dimensions after construction and after
     * each matrixRealloc.
     */
    private double[][] data;

    public int getLine() {
        return line;
    }

    public int getCol() {
        return col;
    }

    public double getData(int line, int col) {
        return this.data[line][col];
    }

    /**
     * Returns the backing array itself, so writes through it change this matrix.
     */
    public double[][] getDatas() {
        return this.data;
    }

    public void setData(int line, int col, double d) {
        this.data[line][col] = d;
    }

    /**
     * Constructeur de la classe Matrice
    * @param line
     * @param col
     */
    public Matrix(int line, int col) {
        this.line = line;
        this.col = col;
        data = new double[line][col];
    }

    /**
     * Fonction permettant de remplir une matrice representant le problème.
     * @param line
     * @param col
     * @param tab
     */
    public void matrixFill(int line, int col, double[][] tab) throws IndexOutOfBoundsException {
        // Copies the overlap of the line x col area with tab's own bounds, and cells outside tab
        // keep their current values. line and col must not exceed this matrix's size, or the write
        // below throws ArrayIndexOutOfBoundsException.
        for (int i = 0; i < line; i++) {
            for (int j = 0; j < col; j++) {
                if (i < tab.length && j < tab[i].length)
                    data[i][j] = tab[i][j];
            }
        }
    }

    /**
     * Fonction permettant de realouer la matrice dans le cas où
     * la matrice n'a pas encore la structure nécessaire à la résolution de sous-conditions.
     * @param line
     * @param col
     */
    public void matrixRealloc(int line, int col) {
        double[][] tmp = this.data;
        this.line = line;
        this.col = col;
        data = new double[line][col];
        // The old contents stay in the top-left corner and new cells are zero. Growing 4 x 7 to 5
        // x 7 adds a zero last row, while shrinking drops the rows or columns that are cut.
        matrixFill(line,col,tmp);
    }

    /**
     * Fonction permettant d'afficher une matrice.
     * @param s
     */
    public void matrixPrint(String s) {
        System.out.println();
        System.out.println(s + ": ");
        for (int i = 0; i < line; i++) {
            for (int j = 0; j < col; j++) {
                // Each value takes at least ten characters, with six decimals.
                System.out.format("%10f", data[i][j]);
            }
            System.out.println();
        }
    }

    public void printTabAux(String s, int nbX,int nbZ, int nbAux) {
        System.out.println("---------------------------");
        System.out.println(s);
        System.out.println("---------------------------");
        System.out.print("COLS:              ");
        for (int i = 0; i < nbX; i++) {
            System.out.format("X[%d]      ", i);
        }

        for (int i = 0; i < nbZ; i++) {
            // Labels from index 10 are one character longer, so one less space keeps each header
            // ten characters wide, matching the %10.3f cells.
            if (i < 10)
                System.out.format("Z[%d]      ", i);
            else
                System.out.format("Z[%d]     ", i);
        }

        // A single S column is printed, labelled with half the column count.
        System.out.format("S[%d]     ", this.col / 2);

        for (int i = 0; i < nbAux; i++) {
            if (i < 10)
                System.out.format("A[%d]      ", i);
            else
                System.out.format("A[%d]     ", i);
        }

        System.out.println();
        for (int i = 0; i < this.line; i++) {
            // The last two rows are labelled as objective rows, and all others as auxiliary
            // constraint rows.
            if (i < this.line - 2) {
                if (i < 10)
                    System.out.print("AUX_" + i + "     |   ");
                else
                    System.out.print("AUX_" + i + "    |   ");
            } else if (i == this.line - 2)
                System.out.print("OBJ. Init |   ");
            else
                System.out.print("OBJ.      |   ");

            for (int j = 0; j < this.col; j++) {
                System.out.format("%10.3f", data[i][j]);
            }
            System.out.println();
        }
    }
}
