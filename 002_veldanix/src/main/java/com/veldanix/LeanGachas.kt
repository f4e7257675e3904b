/*
 * The common Fabric entrypoint's only startup work is writing one info-level log message.
 */
package com.veldanix

import net.fabricmc.api.ModInitializer
import org.slf4j.LoggerFactory

object LeanGachas : ModInitializer {
    /**
     * The logger name is a fixed string, so messages appear under "leancodes" rather than under
     * this object's class name.
     */
    private val logger: org.slf4j.Logger = LoggerFactory.getLogger("leancodes")

    override fun onInitialize() {
        logger.info("Hello Fabric world!")
    }
}
