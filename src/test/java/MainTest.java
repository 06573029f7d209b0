/*
 * Runs Main as a user does, in a child java process started from the project root: the problem is
 * written to a file under target, and its name and the debug answer go to standard input.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import org.junit.Test;

public class MainTest {
    private int status;
    private String out;
    private String err;

    /**
     * Runs Main on a problem file: a name under src, or the problem's own lines.
     */
    private void run(String problem, String debug) throws Exception {
        String name = problem;
        if (problem.contains(";")) {
            Path file = Files.createTempFile(Paths.get("target"), "problem", ".txt");
            Files.writeString(file, problem);
            name = "../target/" + file.getFileName().toString().replace(".txt", "");
        }
        String java = System.getProperty("java.home") + File.separator + "bin" + File.separator + "java";
        Process p = new ProcessBuilder(java, "-Dfile.encoding=UTF-8", "-cp", System.getProperty("java.class.path"), "Main").start();
        p.getOutputStream().write((name + "\n" + debug + "\n").getBytes(StandardCharsets.UTF_8));
        p.getOutputStream().close();
        out = new String(p.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
        err = new String(p.getErrorStream().readAllBytes(), StandardCharsets.UTF_8);
        status = p.waitFor();
    }

    @Test
    public void solvesSlackTableauDirectly() throws Exception {
        run("min;-3;-2\n1;1;<=;4\n1;3;<=;6\n1;0;<=;3", "n");
        assertEquals(err, 0, status);
        assertTrue(out, out.contains("Status: Optimal\nSize: 4 rows, 6 cols\nObj value: -11.0\nNombre de pivot(s) : 2\nTime: "));
        assertTrue(out, out.contains("X[0]:               =           1.0000"));
    }

    @Test
    public void debugTracesEveryStep() throws Exception {
        run("input", "y");
        assertEquals(err, 0, status);
        for (String step : new String[] {"Fonction obj: [3.0, 2.0]", "Vecteur membre de droite: [-4.0, 2.0, -2.0, 2.0]",
                "Matrice Amxn:", "Tableau initial", "Tableau auxiliaire", "Pivot numéro 1", "Petit tableau", "Matrice Résultat"}) {
            assertTrue(step + " in " + out, out.contains(step));
        }
        run("min;-3;-2\n1;1;<=;4", "y");
        assertTrue(out, out.contains("Tableau initial") && out.contains("Résultat") && out.contains("Nombre de pivot: 1"));
        assertTrue(out, !out.contains("Tableau auxiliaire"));
    }

    @Test
    public void reportsInputErrors() throws Exception {
        run("min;-3;-2\n1;1;<=;4", "oui");
        assertTrue(err, err.contains("Une erreur a été détectée lors de la saisie du débogage"));
        assertEquals(0, status);
        assertTrue(out, out.contains("Obj value: -12.0") && !out.contains("Tableau initial"));

        run("opt;-3;-2\n1;1;<=;4", "n");
        assertTrue(err, err.contains("Le sens ne peut que être min ou max"));
        assertEquals(1, status);

        run("min;-3;-2\n1;1;<;4", "n");
        assertTrue(err, err.contains("Le nombre d'arguments dans l'inéquation est incorrecte."));
        assertEquals(1, status);
    }

    @Test
    public void solvesNegativeBoundsThroughAuxiliaryTableau() throws Exception {
        run("input", "n");
        assertEquals(err, 0, status);
        assertTrue(out, out.contains("Obj value: 2.571428571428571"));
        run("min;1;1\n1;1;<=;2\n1;1;>=;5", "n");
        assertTrue(out, out.contains("Il n'y a pas de solutions admissibles pour ce problème."));
    }

    @Test
    public void printsMaximumWithItsSign() throws Exception {
        run("max;3;2\n1;1;<=;4\n1;3;<=;6\n1;0;<=;3", "n");
        assertTrue(out, out.contains("Obj value: 11.0"));
    }

    @Test
    public void secondPhaseRatioTestAndStopRule() throws Exception {
        // Last constraint row in the ratio test, rounding residue is neither a negative cost nor a
        // pivot, and a surplus at zero from an "=" row is turned back to +1.
        String[][] cases = {{"min;1;1;3\n5;3;2;<=;9\n2;3;3;>=;8\n1;4;4;>=;3", "2.666666"},
                {"min;5;3\n5;5;>=;3\n2;1;>=;2", "5.0"}, {"max;-2;4;0\n5;-2;-5;<=;6\n2;5;2;=;10\n1;1;1;<=;10", "8.0"},
                {"min;3;3\n5;3;<=;7\n5;5;=;1", "0.6"}};
        for (String[] c : cases) {
            run(c[0], "n");
            assertTrue(out, out.contains("Obj value: " + c[1]));
        }
        // An entering column with no positive constraint entry, directly and after the auxiliary phase.
        for (String unbounded : new String[] {"min;-1;-1\n1;-1;<=;1", "min;-1;-1\n1;-1;<=;-1\n1;1;>=;2"}) {
            run(unbounded, "n");
            assertTrue(err, err.contains("Le problème n'est pas borné.") && status == 1);
        }
    }
}
