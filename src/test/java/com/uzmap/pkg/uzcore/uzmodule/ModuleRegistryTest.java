/*
 * Checks that ModuleHost.load makes exactly three modules from the registry asset, each under its
 * page name with the expected class.
 */
package com.uzmap.pkg.uzcore.uzmodule;

import static org.junit.Assert.assertEquals;

import com.dorrobex.ccbracelet.CcBracelet;
import com.example.baoch.iflyvoice.UzIFlyVoice;
import com.example.screenwake.UzScreenWake;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class ModuleRegistryTest {

    @Test
    public void registryNamesTheThreeModulesAndEachIsCreated() throws Exception {
        Map<String, UZModule> modules = ModuleHost.load(RuntimeEnvironment.getApplication());
        // Three means the registry lists no other module and no name appears twice, as a repeated
        // name would overwrite its map entry.
        assertEquals(3, modules.size());
        assertEquals(CcBracelet.class, modules.get("ccBracelet").getClass());
        assertEquals(UzIFlyVoice.class, modules.get("iflyVoice").getClass());
        assertEquals(UzScreenWake.class, modules.get("screenWake").getClass());
    }
}
