/*
 * Asks on standard input for a file name under src and for a debug flag, then builds an Equation
 * from the file's lines and solves it with a Simplex. The file is opened three times, because
 * counting lines and counting variables each consume a Scanner before the real parse. When a
 * right-hand side is negative, the run goes through the auxiliary tableau; otherwise the slack
 * tableau is pivoted directly. The elapsed time covers tableau building, pivoting and any debug
 * printing.
 */
import java.io.File;
import java.io.FileNotFoundException;
import java.util.Scanner;
import java.util.concurrent.TimeUnit;

public class Main {
    /**
     * Counts every line and subtracts one for the objective line, so the example file in the main
     * comment gives 3.
     */
    private static Integer nbSc(Scanner sc) {
        int count = 0;
        while (sc.hasNextLine()) {
            count++;
            sc.nextLine();
        }
        return count - 1;
    }

    /**
     * The fields of the first line, minus the direction, give the number of variables: "min;3;2"
     * gives 2.
     */
    private static Integer nbVariables(Scanner sc) {
        String firstLine = sc.nextLine();
        String[] elements = firstLine.split(";");
        return elements.length - 1;
    }

    /**
     * Fonction main principal dans laquelle un .txt est utilisé afin de
     * construire le problème à résoudre par le simplex.
     *
     * Le fichier entré doit possèder les lignes dans l'ordre les unes après les autres
     * Une séparation par le caractère ; doit y être et un saut de ligne après chaque équation
     * exceptée la dernière où il sera absent.
     * Exemple: min;3;2
     *          2;4;>=;4
     *          4;1;<=;2
     *          -4;-1;=;-2
     *
     * @param args
     * @throws FileNotFoundException
     * @throws RuntimeException
     */
    public static void main(String[] args) throws FileNotFoundException, RuntimeException {

        // Entré fichier test, on considére que le fichier testé est dans le répertoire src.
        Scanner readFile = new Scanner(System.in);
        System.out.println("Entrez le nom du fichier à tester SANS EXTENSION, il doit se situer dans le dossier src. (Ex: input)");
        String nameFile = readFile.nextLine();
        File f = new File("src/"+nameFile+".txt");

        System.out.println("Souhaitez vous activer le débogage ? y / n");

        String readingDebug = readFile.nextLine();
        boolean debugging = false;
        switch (readingDebug) {
            case "y":
                debugging = true;
                break;
            case "n":
                debugging = false;
                break;
            // Any answer other than y or n is reported but does not stop the run, and debugging
            // stays false.
            default:
                System.err.println("Une erreur a été détectée lors de la saisie du débogage");
                break;
        }

        Scanner sc = new Scanner(f);
        // Définition des variables
        int sousCondition = nbSc(sc);
        int line = 0;
        sc.close();
        sc = new Scanner(f);
        int variables = nbVariables(sc);
        // A fresh Scanner is needed because the two earlier ones have already consumed lines.
        sc.close();
        sc = new Scanner(f);

        // Initialisations de l'équation issu du fichier.
        Equation eq = new Equation(sousCondition, variables);
        // Premiere ligne, c'est à dire la fonction objectif.
        String firstLine = sc.nextLine();
        String[] elements = firstLine.split(";");
        eq.setFirstLine(elements);

        // Ensemble des autres lignes, c'est à dire les contraintes.
        while (sc.hasNextLine()) {
            elements = sc.nextLine().split(";");
            switch (eq.getSens()) {
                case "min", "max":
                    // createEq returns the last row it wrote, and line++ below moves to the next
                    // free row. For the example file, line ends at 4: rows 0 and 1 hold the
                    // inequalities, and rows 2 and 3 hold the equality.
                    line = eq.createEq(elements, line);
                    break;
                default:
                    System.err.println("Le sens n'a pas été entré.");
                    System.exit(1);
                    break;
            }
            line++;
        }
        if(debugging) {
            eq.printEq();
        }
        // Comptabilisation du temps au moment d'entrée dans le Simplex.
        final long start = System.nanoTime();
        // Initialisation du simplex sur l'instance créée.


        // Le tableau aux doit contenir les variables initiales + le nombre de sous-conditions + une colonne résultante.
        // On additionne l'ensemble de sous condition pour compter les variables d'écart + variabes slacks.

        final Simplex spx = new Simplex(eq.getMat().getLine(),eq.getMat().getLine()+eq.getMat().getCol()+1,line,variables,debugging);
        spx.createSimplex(eq,variables);

        if(debugging) {
            spx.printSimplex(spx.getMatEcart(),"Tableau initial");
        }
        // Détecter si l'on doit aller dans la phase auxiliaire ou si nous sommes déjà dans notre matrice.
        if(spx.which_phase()) {
            Matrix m = spx.tabAux();
            final long stop = System.nanoTime();
            // convert truncates, so a run shorter than one millisecond reports 0 ms.
            final long duration = TimeUnit.MILLISECONDS.convert(stop - start, TimeUnit.NANOSECONDS);
            spx.resultPrint(m,duration);
        } else {
            spx.pivot(spx.getMatEcart(), false);
            if(debugging) {
                spx.printSimplex(spx.getMatEcart(), "Résultat");
                System.out.println("Nombre de pivot: "+ spx.getNbPivot());
            }
            final long stop = System.nanoTime();
            final long duration = TimeUnit.MILLISECONDS.convert(stop - start, TimeUnit.NANOSECONDS);
            spx.resultPrint(spx.getMatEcart(),duration);
        }
        sc.close();
    }
}
