// Stand-in for the maid mod's start-up of its extensions (host stub, not the real maid mod code).
package com.github.tartaricacid.touhoulittlemaid;

import com.github.tartaricacid.touhoulittlemaid.api.ILittleMaid;
import com.github.tartaricacid.touhoulittlemaid.api.LittleMaidExtension;
import com.github.tartaricacid.touhoulittlemaid.entity.data.TaskDataRegister;
import com.github.tartaricacid.touhoulittlemaid.entity.task.TaskManager;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;
import java.util.TreeSet;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;
import java.util.stream.Stream;

/**
 * Host-side entry: finds the classes carrying @LittleMaidExtension on the class path (directories
 * and jars, skipping the stand-in packages), builds each and calls addMaidTask and registerTaskData.
 */
public final class TouhouLittleMaid {
    public static final List<ILittleMaid> EXTENSIONS = new ArrayList<>();

    /** Packages of the host stand-ins; classes there are never extensions. */
    private static final String[] SKIPPED = {"com/github/tartaricacid/", "net/minecraft/", "net/minecraftforge/", "com/mojang/"};
    private static final byte[] MARKER = ("L" + LittleMaidExtension.class.getName().replace('.', '/') + ";")
            .getBytes(StandardCharsets.UTF_8);

    /** Finds, builds and calls every extension once; returns them. */
    public static List<ILittleMaid> loadExtensions() {
        if (!EXTENSIONS.isEmpty()) {
            return EXTENSIONS;
        }
        ClassLoader loader = Thread.currentThread().getContextClassLoader();
        // This stub finds extensions by searching the raw bytes of each mod's class files for the
        // annotation's descriptor. The maid mod instead takes the annotated classes from Forge's
        // mod scan data.
        for (String name : findAnnotatedClasses()) {
            try {
                Class<?> cls = Class.forName(name, false, loader);
                if (cls.isAnnotationPresent(LittleMaidExtension.class) && ILittleMaid.class.isAssignableFrom(cls)) {
                    EXTENSIONS.add((ILittleMaid) cls.getDeclaredConstructor().newInstance());
                }
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException("Cannot build maid extension " + name, e);
            }
        }
        TaskManager manager = new TaskManager();
        TaskDataRegister register = new TaskDataRegister();
        for (ILittleMaid extension : EXTENSIONS) {
            extension.addMaidTask(manager);
        }
        for (ILittleMaid extension : EXTENSIONS) {
            extension.registerTaskData(register);
        }
        return EXTENSIONS;
    }

    /** Names of the classes in every mod file (a class path root holding META-INF/mods.toml) whose class file mentions the annotation, sorted. */
    public static List<String> findAnnotatedClasses() {
        TreeSet<String> found = new TreeSet<>();
        try {
            Enumeration<URL> mods = Thread.currentThread().getContextClassLoader().getResources("META-INF/mods.toml");
            while (mods.hasMoreElements()) {
                URL url = mods.nextElement();
                if (url.getProtocol().equals("jar")) {
                    String jarPath = url.getPath().substring("file:".length(), url.getPath().indexOf("!/"));
                    try (JarFile jar = new JarFile(Path.of(new URI("file:" + jarPath)).toFile())) {
                        Enumeration<JarEntry> entries = jar.entries();
                        while (entries.hasMoreElements()) {
                            JarEntry e = entries.nextElement();
                            if (isCandidate(e.getName())) {
                                try (InputStream in = jar.getInputStream(e)) {
                                    if (contains(in.readAllBytes())) {
                                        found.add(toClassName(e.getName()));
                                    }
                                }
                            }
                        }
                    }
                } else {
                    Path root = Path.of(url.toURI()).getParent().getParent();
                    try (Stream<Path> files = Files.walk(root)) {
                        for (Path file : (Iterable<Path>) files::iterator) {
                            String rel = root.relativize(file).toString().replace(File.separatorChar, '/');
                            if (isCandidate(rel) && contains(Files.readAllBytes(file))) {
                                found.add(toClassName(rel));
                            }
                        }
                    }
                }
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        } catch (URISyntaxException e) {
            throw new IllegalStateException(e);
        }
        return new ArrayList<>(found);
    }

    private static boolean isCandidate(String rel) {
        if (!rel.endsWith(".class") || rel.endsWith("module-info.class") || rel.startsWith("META-INF/")) {
            return false;
        }
        for (String skipped : SKIPPED) {
            if (rel.startsWith(skipped)) {
                return false;
            }
        }
        return true;
    }

    private static String toClassName(String rel) {
        return rel.substring(0, rel.length() - ".class".length()).replace('/', '.');
    }

    /** Whether the class file's bytes hold the annotation's type descriptor. */
    private static boolean contains(byte[] bytes) {
        outer:
        for (int i = 0; i + MARKER.length <= bytes.length; i++) {
            for (int j = 0; j < MARKER.length; j++) {
                if (bytes[i + j] != MARKER[j]) {
                    continue outer;
                }
            }
            return true;
        }
        return false;
    }
}
