package com.zalririx.fazbearswrath;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Path;

import net.minecraftforge.standin.Console;

import org.junit.jupiter.api.BeforeAll;

/**
 * Base of the tests: each test class runs in its own JVM (see the pom) with one stand-in game, the
 * mod loaded through its own @Mod class, and the console's output kept for the assertions.
 */
public abstract class GameTest {
    protected static Console game;
    /** What the start printed: the registrations, the server start and the login. */
    protected static String startOutput;
    private static final ByteArrayOutputStream out = new ByteArrayOutputStream();

    @BeforeAll
    static void startGame() throws IOException {
        // Each class starts from the default config, whatever an earlier class changed in it.
        Files.deleteIfExists(Path.of("config", "fazbearswrath-common.toml"));
        PrintStream console = System.out;
        System.setOut(new PrintStream(new OutputStream() {
            @Override
            public void write(int b) {
                out.write(b);
                console.write(b);
            }
        }, true));
        game = new Console();
        startOutput = output();
    }

    /** Runs console lines, as typed at the start command. */
    protected static void run(String... lines) {
        for (String line : lines) game.run(line);
    }

    /** Changes one value in config/fazbearswrath-common.toml and loads the file again, as a start does. */
    protected static void setConfig(String key, Object value) throws IOException {
        Path file = Path.of("config", "fazbearswrath-common.toml");
        Files.writeString(file, Files.readString(file).replaceAll("(?m)^(\\s*" + key + " = ).*$", "$1" + value));
        FredbearModConfig.SPEC.load(file);
    }

    /** Everything printed since the last call. */
    protected static String output() {
        System.out.flush();
        String text = out.toString();
        out.reset();
        return text;
    }
}
