// Stand-in for Minecraft's Identifier (class_2960): "namespace:path", validated like the game (lowercase a-z0-9_.- and / in the path).
package net.minecraft;

public final class class_2960 {
    private final String namespace;
    private final String path;

    private class_2960(String namespace, String path) {
        if (!namespaceValido(namespace)) {
            // Bad characters throw IllegalArgumentException in this stub, unlike Minecraft's
            // Identifier, which throws its own InvalidIdentifierException.
            throw new IllegalArgumentException("Non [a-z0-9_.-] character in namespace of location: " + namespace + ":" + path);
        }
        if (!caminhoValido(path)) {
            throw new IllegalArgumentException("Non [a-z0-9/._-] character in path of location: " + namespace + ":" + path);
        }
        this.namespace = namespace;
        this.path = path;
    }

    // Identifier.of(namespace, path)
    public static class_2960 method_60655(String namespace, String path) {
        return new class_2960(namespace, path);
    }

    // Identifier.of("namespace:path"); without ':' the namespace is minecraft
    public static class_2960 method_60654(String id) {
        int i = id.indexOf(':');
        if (i < 0) {
            return new class_2960("minecraft", id);
        }
        String ns = i == 0 ? "minecraft" : id.substring(0, i);
        return new class_2960(ns, id.substring(i + 1));
    }

    // getPath
    public String method_12832() {
        return path;
    }

    // getNamespace
    public String method_12836() {
        return namespace;
    }

    private static boolean namespaceValido(String s) {
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            if (!(c == '_' || c == '-' || c == '.' || (c >= 'a' && c <= 'z') || (c >= '0' && c <= '9'))) {
                return false;
            }
        }
        return true;
    }

    private static boolean caminhoValido(String s) {
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            if (!(c == '_' || c == '-' || c == '.' || c == '/' || (c >= 'a' && c <= 'z') || (c >= '0' && c <= '9'))) {
                return false;
            }
        }
        return true;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof class_2960 other && namespace.equals(other.namespace) && path.equals(other.path);
    }

    @Override
    public int hashCode() {
        return 31 * namespace.hashCode() + path.hashCode();
    }

    @Override
    public String toString() {
        return namespace + ":" + path;
    }
}
