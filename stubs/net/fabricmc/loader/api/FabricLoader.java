// Stand-in for Fabric Loader's FabricLoader: the config folder is ./config.
package net.fabricmc.loader.api;

import java.nio.file.Path;

public final class FabricLoader {
    static final FabricLoader INSTANCE = new FabricLoader();

    public static FabricLoader getInstance() { return INSTANCE; }

    public Path getConfigDir() { return Path.of("config"); }
}
