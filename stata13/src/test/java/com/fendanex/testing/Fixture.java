package com.fendanex.testing;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.zip.Inflater;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * Made-up Stata installs and qualification sources in temporary folders.
 */
public final class Fixture {

    private Fixture() {
    }

    /**
     * An install in dir with the version marker, executables that carry compile number 456, the
     * ado date in ado/base/update, and ado files; every file holds its own name.
     */
    public static Path install(Path dir, String marker, String adoDate, String... executables) throws IOException {
        Files.createDirectories(dir.resolve("ado/base/a"));
        write(dir.resolve(marker), "");
        write(dir.resolve("ado/base/update"), adoDate + "\n");
        write(dir.resolve("ado/base/a/anova.ado"), "anova.ado");
        write(dir.resolve("ado/base/a/append.ado"), "append.ado");
        write(dir.resolve("stata.msg"), "stata.msg");
        for (String exe : executables) {
            write(dir.resolve(exe), exe + "\nCompile number 456\0\n");
        }
        return dir;
    }

    /** A qualification source listing the install's files with their checksums, required ado files under [ADO]. */
    public static String source(Path install, String siqsVersion, String revision, String adoDate, String... executables)
            throws IOException {
        StringBuilder s = new StringBuilder();
        s.append("* made-up qualification source\n");
        s.append("SIQS\tsiqs-test\nSIQSVER\t").append(siqsVersion).append("\nREVDES\t").append(revision)
                .append("\nDATEADO\t").append(adoDate).append("\nSTVER\t13.1\nCOMPILE\t456\n");
        for (String exe : executables) {
            s.append("STATAEX\t").append(exe).append('\t').append(md5(install.resolve(exe))).append('\n');
        }
        s.append("REQ\t[ADO]/a/anova.ado\t").append(md5(install.resolve("ado/base/a/anova.ado"))).append('\n');
        s.append("REQ\t[ADO]/a/append.ado\t\t0123\t").append(md5(install.resolve("ado/base/a/append.ado"))).append('\n');
        s.append("OPT\tstata.msg\t").append(md5(install.resolve("stata.msg"))).append('\n');
        s.append("OPT\tnot-installed.txt\t0123\n");
        s.append("END\n");
        return s.toString();
    }

    public static Path write(Path file, String text) throws IOException {
        Files.createDirectories(file.toAbsolutePath().getParent());
        return Files.write(file, text.getBytes(StandardCharsets.ISO_8859_1));
    }

    /** A zip of the texts as entries r0.siqs, r1.siqs, ...; an empty text gives an empty entry. */
    public static Path archive(Path file, String... texts) throws IOException {
        try (ZipOutputStream zip = new ZipOutputStream(Files.newOutputStream(file))) {
            for (int i = 0; i < texts.length; i++) {
                zip.putNextEntry(new ZipEntry("r" + i + ".siqs"));
                zip.write(texts[i].getBytes(StandardCharsets.ISO_8859_1));
                zip.closeEntry();
            }
        }
        return file;
    }

    public static String md5(Path file) throws IOException {
        try {
            byte[] d = MessageDigest.getInstance("MD5").digest(Files.readAllBytes(file));
            return String.format("%032x", new BigInteger(1, d));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The text of a PDF's content streams, inflated, so the drawn strings can be searched. */
    public static String pdfText(Path pdf) throws Exception {
        String raw = new String(Files.readAllBytes(pdf), StandardCharsets.ISO_8859_1);
        StringBuilder text = new StringBuilder();
        int at = 0;
        while ((at = raw.indexOf("\nstream\n", at)) >= 0) {
            int start = at + "\nstream\n".length();
            int end = raw.indexOf("endstream", start);
            Inflater inflater = new Inflater();
            inflater.setInput(raw.substring(start, end).getBytes(StandardCharsets.ISO_8859_1));
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            try {
                while (!inflater.finished() && !inflater.needsInput()) {
                    out.write(buffer, 0, inflater.inflate(buffer));
                }
            } catch (java.util.zip.DataFormatException e) {
                out.write(raw.substring(start, end).getBytes(StandardCharsets.ISO_8859_1));
            }
            text.append(out.toString(StandardCharsets.ISO_8859_1.name()));
            at = end;
        }
        return text.toString();
    }

    /**
     * Lists a named pipe of the install as the last optional file but one, so a run blocks on it
     * until {@link #release} writes to it; returns the pipe.
     */
    public static Path pipe(Path install, Path source) throws Exception {
        Path pipe = install.resolve("pipe");
        if (new ProcessBuilder("mkfifo", pipe.toString()).start().waitFor() != 0) {
            throw new IOException("mkfifo failed");
        }
        write(source, new String(Files.readAllBytes(source), StandardCharsets.ISO_8859_1)
                .replace("END\n", "OPT\tpipe\t0123\nEND\n"));
        return pipe;
    }

    /** Lets a run that reads the pipe go on. */
    public static void release(Path pipe) throws IOException {
        new java.io.FileOutputStream(pipe.toFile()).close();
    }

    /** Serves the file at the path of a site on this machine's loopback port. */
    public static com.sun.net.httpserver.HttpServer serve(int port, String path, Path file) throws IOException {
        com.sun.net.httpserver.HttpServer server = com.sun.net.httpserver.HttpServer
                .create(new java.net.InetSocketAddress("127.0.0.1", port), 0);
        server.createContext(path, exchange -> {
            byte[] body = Files.readAllBytes(file);
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        return server;
    }

    /** Appends text to a file, so its checksum no longer matches. */
    public static void spoil(Path file) throws IOException {
        try (OutputStream out = Files.newOutputStream(file, java.nio.file.StandardOpenOption.APPEND)) {
            out.write('x');
        }
    }
}
