// Stand-in for Fabric Loader's ModInitializer: the "main" entrypoint, run by the stand-in FabricLoader.
package net.fabricmc.api;

@FunctionalInterface
public interface ModInitializer {
    void onInitialize();
}
