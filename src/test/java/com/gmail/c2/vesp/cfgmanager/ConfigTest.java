/*
 * Checks the alias look-ups against the default config.yml, through a fresh Config obtained from
 * the plug-in's ConfigManager.
 */
package com.gmail.c2.vesp.cfgmanager;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.gmail.c2.vesp.ServerTest;
import com.gmail.c2.vesp.core.Main;

import org.junit.jupiter.api.Test;

public class ConfigTest extends ServerTest {

    @Test
    public void aliasLookUpsIgnoreCaseAndGiveEmptyForUnknownWords() {
        Config cfg = ((Main) server.plugin).getCfgManager().getNewConfig("config.yml");
        assertEquals("region", cfg.getCommandFromAlias("REGION"));
        assertEquals("new", cfg.getParamFromAlias("region", "Create"));
        assertEquals("", cfg.getCommandFromAlias("nothing"));
        assertEquals("", cfg.getParamFromAlias("region", "nothing"));
        // An empty command name gives the path plugin.commands..params, which finds no section, so
        // the result is an empty string.
        assertEquals("", cfg.getParamFromAlias("", "help"));
        assertEquals("", cfg.getFirstParamAlias("region", "nothing"));
    }
}
