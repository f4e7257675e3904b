// Stand-in for Fabric Loader's FabricLoader: the client side of a game run. carrega() reads every fabric.mod.json on the
// classpath (JSON, read with SnakeYAML) and runs the entrypoints as Fabric does: every "main" one, then every "client"
// one; a {"adapter": "kotlin"} entry that is a Kotlin object through its static INSTANCE, otherwise the class's no-arg
// constructor. It also reads the mixin configs the mods name (the mixins themselves are not applied here).
// The environment is always CLIENT; the config folder is a temporary folder of this run, deleted at exit.
package net.fabricmc.loader.api;

import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Enumeration;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Stream;
import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.api.EnvType;
import net.fabricmc.api.ModInitializer;
import org.yaml.snakeyaml.Yaml;

/**
 * Fabric Loader's FabricLoader is an interface whose getInstance returns the loader's
 * implementation. Here it is a final class that holds its own single instance and reads the mod
 * metadata itself, only when carrega() is called.
 */
public final class FabricLoader {
    private static final FabricLoader INSTANCIA = new FabricLoader();

    private final Path configDir;
    private final Map<String, List<Entrada>> entradas = new LinkedHashMap<>();
    private final Map<String, List<Object>> instancias = new LinkedHashMap<>();
    private final List<String> mixins = new ArrayList<>();
    private final List<String> mods = new ArrayList<>();
    private boolean carregado;
    private RuntimeException falha;

    /** One entrypoint as written in fabric.mod.json. */
    private record Entrada(String mod, String adapter, String valor) {
    }

    private FabricLoader() {
        try {
            configDir = Files.createTempDirectory("gacha-config-");
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        Runtime.getRuntime().addShutdownHook(new Thread(() -> apaga(configDir)));
    }

    public static FabricLoader getInstance() {
        return INSTANCIA;
    }

    public EnvType getEnvironmentType() {
        return EnvType.CLIENT;
    }

    public Path getConfigDir() {
        return configDir;
    }

    /**
     * Reads the fabric.mod.json files and runs every "main" then every "client" entrypoint; only the first call does it
     * (a later call after a failed load throws that failure again).
     */
    public synchronized void carrega() {
        if (falha != null) throw new IllegalStateException("The mod failed to load", falha);
        if (carregado) return;
        carregado = true;
        try {
            leMods();
            for (ModInitializer m : getEntrypoints("main", ModInitializer.class)) {
                executa("main", m, m::onInitialize);
            }
            for (ClientModInitializer c : getEntrypoints("client", ClientModInitializer.class)) {
                executa("client", c, c::onInitializeClient);
            }
        } catch (RuntimeException | Error e) {
            falha = e instanceof RuntimeException r ? r : new IllegalStateException("The mod failed to load", e);
            throw falha;
        }
    }

    /** The entrypoints of key (instantiated once, in the order of fabric.mod.json), as in Fabric. */
    public synchronized <T> List<T> getEntrypoints(String key, Class<T> type) {
        List<Object> lista = instancias.get(key);
        if (lista == null) {
            lista = new ArrayList<>();
            for (Entrada e : entradas.getOrDefault(key, List.of())) {
                Object o = instancia(e);
                if (!type.isInstance(o)) {
                    throw new IllegalStateException("Entrypoint '" + key + "' " + e.valor() + " of mod " + e.mod()
                            + " is not a " + type.getName());
                }
                lista.add(o);
            }
            instancias.put(key, lista);
        }
        List<T> r = new ArrayList<>();
        for (Object o : lista) r.add(type.cast(o));
        return r;
    }

    /** The mod ids read from fabric.mod.json. */
    public synchronized List<String> mods() {
        return Collections.unmodifiableList(new ArrayList<>(mods));
    }

    /** Full class names of the mixins (common and client) listed by the mixin configs the mods name. */
    public synchronized List<String> mixins() {
        return Collections.unmodifiableList(new ArrayList<>(mixins));
    }

    /**
     * Stops at the first entrypoint that throws and names only its class. Fabric runs every
     * remaining entrypoint of the stage, collects the failures, and reports the mod that provided
     * them.
     */
    private static void executa(String chave, Object entrypoint, Runnable r) {
        try {
            r.run();
        } catch (RuntimeException | Error e) {
            throw new RuntimeException("Could not execute entrypoint stage '" + chave + "' due to errors: "
                    + entrypoint.getClass().getName(), e);
        }
    }

    private ClassLoader carregador() {
        ClassLoader cl = Thread.currentThread().getContextClassLoader();
        return cl != null ? cl : FabricLoader.class.getClassLoader();
    }

    @SuppressWarnings("unchecked")
    private void leMods() {
        Enumeration<URL> urls;
        try {
            urls = carregador().getResources("fabric.mod.json");
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        if (!urls.hasMoreElements()) throw new IllegalStateException("No fabric.mod.json on the classpath");
        while (urls.hasMoreElements()) {
            URL url = urls.nextElement();
            Map<String, Object> json = (Map<String, Object>) le(url);
            Object id = json.get("id");
            if (!(id instanceof String)) throw new IllegalStateException(url + ": fabric.mod.json has no \"id\"");
            mods.add((String) id);
            Object ep = json.get("entrypoints");
            if (ep instanceof Map) {
                for (Map.Entry<String, Object> chave : ((Map<String, Object>) ep).entrySet()) {
                    List<Entrada> lista = entradas.computeIfAbsent(chave.getKey(), k -> new ArrayList<>());
                    for (Object item : (List<Object>) chave.getValue()) {
                        if (item instanceof String s) {
                            lista.add(new Entrada((String) id, "default", s));
                        } else if (item instanceof Map) {
                            Map<String, Object> m = (Map<String, Object>) item;
                            Object adapter = m.getOrDefault("adapter", "default");
                            lista.add(new Entrada((String) id, String.valueOf(adapter), String.valueOf(m.get("value"))));
                        } else {
                            throw new IllegalStateException(url + ": bad entrypoint " + item);
                        }
                    }
                }
            }
            Object mx = json.get("mixins");
            if (mx instanceof List) {
                for (Object item : (List<Object>) mx) {
                    String config;
                    String ambiente = "*";
                    if (item instanceof Map) {
                        config = String.valueOf(((Map<String, Object>) item).get("config"));
                        ambiente = String.valueOf(((Map<String, Object>) item).getOrDefault("environment", "*"));
                    } else {
                        config = String.valueOf(item);
                    }
                    if (!ambiente.equals("server")) leMixins(config);
                }
            }
        }
    }

    @SuppressWarnings("unchecked")
    private void leMixins(String config) {
        URL url = carregador().getResource(config);
        if (url == null) throw new IllegalStateException("Mixin config " + config + " named in fabric.mod.json is not on the classpath");
        Map<String, Object> json = (Map<String, Object>) le(url);
        String pacote = (String) json.get("package");
        for (String chave : new String[] {"mixins", "client"}) {
            Object lista = json.get(chave);
            if (lista == null) continue;
            for (Object nome : (List<Object>) lista) {
                String classe = pacote + "." + nome;
                try {
                    Class.forName(classe, false, carregador());
                } catch (ClassNotFoundException e) {
                    throw new IllegalStateException("Mixin " + classe + " listed in " + config + " does not exist", e);
                }
                mixins.add(classe);
            }
        }
    }

    private static Object le(URL url) {
        try (InputStream in = url.openStream()) {
            return new Yaml().load(in);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    private Object instancia(Entrada e) {
        if (e.valor().contains("::")) {
            throw new IllegalStateException("Entrypoint " + e.valor() + ": method/field references are not supported by this stand-in");
        }
        Class<?> c;
        try {
            c = Class.forName(e.valor(), true, carregador());
        } catch (ClassNotFoundException ex) {
            throw new IllegalStateException("Entrypoint class " + e.valor() + " of mod " + e.mod() + " does not exist", ex);
        }
        if (e.adapter().equals("kotlin")) {
            try {
                Field f = c.getDeclaredField("INSTANCE");
                if (Modifier.isStatic(f.getModifiers()) && f.getType() == c) return f.get(null);
            } catch (NoSuchFieldException ignorada) {
                // not a Kotlin object: build it like a class
            } catch (IllegalAccessException ex) {
                throw new IllegalStateException("Entrypoint " + e.valor() + ": cannot read INSTANCE", ex);
            }
        } else if (!e.adapter().equals("default")) {
            throw new IllegalStateException("Entrypoint " + e.valor() + ": unknown language adapter '" + e.adapter() + "'");
        }
        try {
            return c.getConstructor().newInstance();
        } catch (NoSuchMethodException ex) {
            throw new IllegalStateException("Entrypoint " + e.valor() + " has no public no-arg constructor"
                    + (e.adapter().equals("default") ? " (a Kotlin object needs \"adapter\": \"kotlin\")" : ""), ex);
        } catch (ReflectiveOperationException ex) {
            throw new IllegalStateException("Entrypoint " + e.valor() + " could not be created", ex);
        }
    }

    private static void apaga(Path pasta) {
        try (Stream<Path> s = Files.walk(pasta)) {
            s.sorted(Comparator.reverseOrder()).forEach(p -> p.toFile().delete());
        } catch (IOException ignorada) {
            // best effort at exit
        }
    }
}
