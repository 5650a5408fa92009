/*
 * Test helper: the other side of a game in a second JVM, with its own user.home and BroadcastIP on
 * loopback. The test starts it with the program's arguments and sends it Bedienung's commands as
 * lines; each answer comes back as a line "= answer". Every wait is bounded.
 */
package de.jalrivan.core;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

public final class Gegenseite implements AutoCloseable {

    private final Process prozess;

    private final PrintWriter ein;

    private final BlockingQueue<String> antworten = new LinkedBlockingQueue<>();

    public final Path heim;

    private Gegenseite(Path heim, String... args) throws Exception {
        this.heim = heim;
        List<String> befehl = new ArrayList<>(List.of(
                System.getProperty("java.home") + File.separator + "bin" + File.separator + "java",
                "-cp", System.getProperty("java.class.path"), "-Duser.home=" + heim,
                "-Dhttp.proxyHost=127.0.0.1", "-Dhttp.proxyPort=9", Gegenseite.class.getName()));
        befehl.addAll(List.of(args));
        prozess = new ProcessBuilder(befehl).redirectErrorStream(true).start();
        ein = new PrintWriter(prozess.getOutputStream(), true);
        Thread leser = new Thread(() -> {
            try (BufferedReader aus = new BufferedReader(new InputStreamReader(prozess.getInputStream()))) {
                String zeile;
                while ((zeile = aus.readLine()) != null) {
                    if (zeile.startsWith("= ")) {
                        antworten.add(zeile.substring(2));
                    } else {
                        System.err.println("[gegenseite] " + zeile);
                    }
                }
            } catch (Exception e) {
                System.err.println("[gegenseite] " + e);
            }
        });
        leser.setDaemon(true);
        leser.start();
    }

    /** Startet die Gegenseite mit den Programmargumenten; ihre Einstellungen liegen in einem neuen user.home. */
    public static Gegenseite starte(String... args) throws Exception {
        Path heim = Files.createTempDirectory("jalrivan");
        Files.createDirectories(heim.resolve(".jalrivan"));
        Files.writeString(heim.resolve(".jalrivan/config"),
                "<spng><BroadcastIP>" + Bedienung.BROADCAST + "</BroadcastIP></spng>");
        return new Gegenseite(heim, args);
    }

    /**
     * Startet hier einen Server "Wirt" und dort einen bereiten Gast in dessen Lobby, waehlt die
     * Spiele und startet sie.
     */
    public static Gegenseite spielMitGast(int spiele) throws Exception {
        Bedienung.starte();
        String port = Bedienung.ausfuehren("anlegen Wirt");
        Gegenseite gast = starte();
        if (!gast.befehl("verbinden " + port + " Gast").equals("lobby")) {
            throw new AssertionError("Gast nicht in der Lobby");
        }
        gast.befehl("klick Bereit");
        Bedienung.warte("Gast bereit", () -> Bedienung.ausfuehren("spieler").contains("Gast:Bereit"));
        Bedienung.ausfuehren("waehle " + spiele);
        Bedienung.ausfuehren("klick Spiel starten");
        return gast;
    }

    /** Sendet einen Befehl und wartet begrenzt auf die Antwort. */
    public String befehl(String befehl) throws InterruptedException {
        ein.println(befehl);
        String antwort = antworten.poll(40, TimeUnit.SECONDS);
        if (antwort == null) {
            throw new AssertionError("Keine Antwort der Gegenseite auf " + befehl);
        }
        if (antwort.startsWith("fehler ")) {
            throw new AssertionError("Gegenseite: " + befehl + " -> " + antwort);
        }
        return antwort.replace('\u0001', '\n');
    }

    /** Wartet begrenzt auf das Ende des Prozesses und liefert seinen Exit-Code. */
    public int ende() throws InterruptedException {
        if (!prozess.waitFor(20, TimeUnit.SECONDS)) {
            throw new AssertionError("Gegenseite endet nicht");
        }
        return prozess.exitValue();
    }

    @Override
    public void close() {
        prozess.destroyForcibly();
    }

    public static void main(String[] args) throws Exception {
        Thread befehle = new Thread(() -> {
            try (BufferedReader in = new BufferedReader(new InputStreamReader(System.in))) {
                String zeile;
                while ((zeile = in.readLine()) != null) {
                    String antwort;
                    try {
                        if (!zeile.startsWith("meldung")) {
                            Bedienung.warte("Fenster", () -> Bedienung.fenster() != null);
                        }
                        antwort = Bedienung.ausfuehren(zeile);
                    } catch (Throwable t) {
                        antwort = "fehler " + t;
                    }
                    System.out.println("= " + antwort.replace('\n', '\u0001'));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            System.exit(0);
        });
        befehle.setDaemon(true);
        Bedienung.vorbereiten();
        befehle.start();
        de.jalrivan.core.Main.Main.main(args);
    }
}
