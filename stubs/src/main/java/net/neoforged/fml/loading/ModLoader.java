// Stand-in for the NeoForge mod loader: finds @Mod classes beside META-INF/neoforge.mods.toml, builds them
// with their mod bus and container, and posts the mod-bus registration events.
package net.neoforged.fml.loading;

import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.lang.reflect.Constructor;
import java.net.URI;
import java.net.URL;
import java.nio.file.FileSystemAlreadyExistsException;
import java.nio.file.FileSystems;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Stream;

import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.BusBuilder;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.ModContainer;
import net.neoforged.neoforge.client.event.RegisterKeyMappingsEvent;
import net.neoforged.neoforge.network.event.RegisterPayloadHandlersEvent;

import org.objectweb.asm.AnnotationVisitor;
import org.objectweb.asm.ClassReader;
import org.objectweb.asm.ClassVisitor;
import org.objectweb.asm.Opcodes;

public final class ModLoader {
    private record ModClass(String className, String modId, boolean clientOnly) {
    }

    private static final Map<String, ModContainer> CONTAINERS = new LinkedHashMap<>();
    private static boolean commonLoaded;
    private static boolean clientLoaded;

    private ModLoader() {
    }

    /** Builds the common mod classes once, and the client ones once the client dist is asked for. */
    public static synchronized void ensureLoaded(Dist dist) {
        boolean client = dist == Dist.CLIENT;
        if (commonLoaded && (clientLoaded || !client)) return;
        List<ModClass> mods = scan();
        if (!commonLoaded) {
            mods.stream().filter(m -> !m.clientOnly()).forEach(ModLoader::construct);
            CONTAINERS.values().forEach(c -> c.getEventBus().post(new RegisterPayloadHandlersEvent()));
            commonLoaded = true;
        }
        if (client) {
            mods.stream().filter(ModClass::clientOnly).forEach(ModLoader::construct);
            CONTAINERS.values().forEach(c -> c.getEventBus().post(new RegisterKeyMappingsEvent()));
            clientLoaded = true;
        }
    }

    private static void construct(ModClass mod) {
        ModContainer container = CONTAINERS.computeIfAbsent(mod.modId(),
                id -> new ModContainer(id, BusBuilder.builder().build()));
        try {
            Constructor<?> ctor = Class.forName(mod.className()).getConstructors()[0];
            Object[] args = new Object[ctor.getParameterCount()];
            for (int i = 0; i < args.length; i++) {
                Class<?> type = ctor.getParameterTypes()[i];
                // Parameters of any other type get null here, whereas NeoForge also injects the
                // Dist (and FMLModContainer) into a mod constructor.
                args[i] = type == IEventBus.class ? container.getEventBus() : type == ModContainer.class ? container : null;
            }
            ctor.newInstance(args);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("Couldn't build mod class " + mod.className(), e);
        }
    }

    /** Every class annotated @Mod under a class-path root that holds META-INF/neoforge.mods.toml. */
    private static List<ModClass> scan() {
        List<ModClass> found = new ArrayList<>();
        try {
            for (URL url : java.util.Collections.list(ModLoader.class.getClassLoader().getResources("META-INF/neoforge.mods.toml"))) {
                Path root = path(url.toURI()).getParent().getParent();
                try (Stream<Path> files = Files.walk(root)) {
                    for (Path file : files.filter(f -> f.toString().endsWith(".class")).toList()) {
                        try (InputStream in = Files.newInputStream(file)) {
                            ModClass mod = read(new ClassReader(in));
                            if (mod != null) found.add(mod);
                        }
                    }
                }
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        } catch (java.net.URISyntaxException e) {
            throw new IllegalStateException(e);
        }
        return found;
    }

    /** A class-path resource as a path, in its jar's file system when it lies in a jar. */
    static Path path(URI uri) throws IOException {
        if ("jar".equals(uri.getScheme())) {
            try {
                FileSystems.newFileSystem(uri, Map.of());
            } catch (FileSystemAlreadyExistsException e) {
                // Opened by an earlier scan.
            }
        }
        return Paths.get(uri);
    }

    private static ModClass read(ClassReader reader) {
        String[] modId = new String[1];
        List<String> dists = new ArrayList<>();
        reader.accept(new ClassVisitor(Opcodes.ASM9) {
            @Override
            public AnnotationVisitor visitAnnotation(String descriptor, boolean visible) {
                if (!descriptor.equals("Lnet/neoforged/fml/common/Mod;")) return null;
                return new AnnotationVisitor(Opcodes.ASM9) {
                    @Override
                    public void visit(String name, Object value) {
                        if (name.equals("value")) modId[0] = (String) value;
                    }

                    @Override
                    public AnnotationVisitor visitArray(String name) {
                        return new AnnotationVisitor(Opcodes.ASM9) {
                            @Override
                            public void visitEnum(String n, String desc, String value) {
                                dists.add(value);
                            }
                        };
                    }
                };
            }
        }, ClassReader.SKIP_CODE);
        if (modId[0] == null) return null;
        // A class whose dist list holds only DEDICATED_SERVER counts as common here and is built
        // on the client too, whereas NeoForge builds a mod class only on the dists it lists.
        return new ModClass(reader.getClassName().replace('/', '.'), modId[0],
                dists.size() == 1 && dists.get(0).equals(Dist.CLIENT.name()));
    }
}
