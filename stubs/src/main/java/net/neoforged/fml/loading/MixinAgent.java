// Stand-in for the NeoForge loader's Mixin launch plumbing: a Java agent that applies the mods' mixins as classes load.
package net.neoforged.fml.loading;

import java.io.InputStreamReader;
import java.io.Reader;
import java.lang.instrument.ClassFileTransformer;
import java.lang.instrument.Instrumentation;
import java.lang.reflect.Method;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.security.ProtectionDomain;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import com.electronwill.nightconfig.core.Config;
import com.electronwill.nightconfig.toml.TomlParser;
import org.spongepowered.asm.launch.MixinBootstrap;
import org.spongepowered.asm.mixin.MixinEnvironment;
import org.spongepowered.asm.mixin.Mixins;
import org.spongepowered.asm.mixin.transformer.IMixinTransformer;
import org.spongepowered.asm.service.MixinService;

public final class MixinAgent {
    private MixinAgent() {}

    public static void premain(String args, Instrumentation inst) throws Exception {
        List<String> configs = mixinConfigs();
        MixinBootstrap.init();
        configs.forEach(Mixins::addConfiguration);
        // Mixin only selects configs once the environment reaches DEFAULT; the method is package-private.
        Method gotoPhase = MixinEnvironment.class.getDeclaredMethod("gotoPhase", MixinEnvironment.Phase.class);
        gotoPhase.setAccessible(true);
        gotoPhase.invoke(null, MixinEnvironment.Phase.DEFAULT);
        // One JVM hosts the client and its server, as in single player.
        MixinEnvironment.getCurrentEnvironment().setSide(MixinEnvironment.Side.CLIENT);
        IMixinTransformer transformer = ((LoaderMixinService) MixinService.getService()).createTransformer();
        inst.addTransformer(new Transformer(transformer));
    }

    // Every [[mixins]] config = "..." entry of every META-INF/neoforge.mods.toml on the class path.
    private static List<String> mixinConfigs() throws Exception {
        List<String> configs = new ArrayList<>();
        for (URL url : Collections.list(ClassLoader.getSystemClassLoader().getResources("META-INF/neoforge.mods.toml"))) {
            try (Reader in = new InputStreamReader(url.openStream(), StandardCharsets.UTF_8)) {
                List<Config> mixins = new TomlParser().parse(in).getOrElse("mixins", List.of());
                for (Config mixin : mixins) configs.add(mixin.get("config"));
            }
        }
        return configs;
    }

    private record Transformer(IMixinTransformer mixin) implements ClassFileTransformer {
        @Override
        public synchronized byte[] transform(ClassLoader loader, String name, Class<?> redefined, ProtectionDomain domain, byte[] bytes) {
            if (loader == null || name == null || !name.startsWith("net/minecraft/")) return null;
            try {
                String dotted = name.replace('/', '.');
                byte[] out = mixin.transformClassBytes(dotted, dotted, bytes);
                return out == bytes ? null : out;
            } catch (Throwable t) {
                // The JVM ignores a transformer's exceptions and loads the class untouched, so report it here
                // and hand back a truncated class file: the class then fails to load instead of running unpatched.
                System.err.println("Mixin failed on " + name + ":");
                t.printStackTrace();
                return new byte[] {(byte) 0xCA, (byte) 0xFE};
            }
        }
    }
}
