package com.altato;

import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * Test helper: starts the launcher (the stand-in host with the mod) as a user would, in its own
 * process and working directory, types the given lines on its standard input and returns what it
 * printed. JVM options such as "-Dsim.autorun=true" and launcher flags such as "--curios" may lead.
 */
public final class LauncherRun {
    public final Path dir;
    public final String output;

    private LauncherRun(Path dir, String output) {
        this.dir = dir;
        this.output = output;
    }

    public static LauncherRun run(List<String> options, String... lines) throws IOException, InterruptedException {
        return run(java.util.Map.of(), options, lines);
    }

    /** As run(options, lines), with files (path relative to the working directory, then text) written there first, e.g. a config file. */
    public static LauncherRun run(java.util.Map<String, String> files, List<String> options, String... lines) throws IOException, InterruptedException {
        Path dir = Files.createTempDirectory("launcher");
        for (java.util.Map.Entry<String, String> file : files.entrySet()) {
            Files.createDirectories(dir.resolve(file.getKey()).getParent());
            Files.writeString(dir.resolve(file.getKey()), file.getValue());
        }
        List<String> cmd = new ArrayList<>(List.of(Path.of(System.getProperty("java.home"), "bin", "java").toString(),
                "-cp", System.getProperty("java.class.path")));
        options.stream().filter(o -> o.startsWith("-D")).forEach(cmd::add);
        cmd.add("standin.launcher.Launcher");
        options.stream().filter(o -> o.startsWith("--")).forEach(cmd::add);
        Process p = new ProcessBuilder(cmd).directory(dir.toFile()).redirectErrorStream(true).start();
        StringBuilder out = new StringBuilder();
        Thread reader = new Thread(() -> {
            try { out.append(new String(p.getInputStream().readAllBytes(), StandardCharsets.UTF_8)); } catch (IOException ignored) { }
        });
        reader.start();
        try (Writer w = new OutputStreamWriter(p.getOutputStream(), StandardCharsets.UTF_8)) {
            for (String line : lines) w.write(line + "\n");
        } catch (IOException ignored) {
            // The launcher may stop by itself (autorun) before it reads every line.
        }
        if (!p.waitFor(300, TimeUnit.SECONDS)) p.destroyForcibly();
        reader.join();
        return new LauncherRun(dir, out.toString());
    }

    public static LauncherRun run(String... lines) throws IOException, InterruptedException {
        return run(List.of(), lines);
    }
}
