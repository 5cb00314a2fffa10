/*
 * Every entry in the registration JSON must name a class that loads, whose simple name equals the
 * registered name, and that extends UniModule for type "module" or UniComponent otherwise. Exactly
 * four entries are expected, so adding or removing a plug-in means changing the count.
 */
package io.dcloud.uniplugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import io.dcloud.feature.uniapp.common.UniModule;
import io.dcloud.feature.uniapp.ui.component.UniComponent;

import org.junit.Test;

public class RegistrationTest {
    @Test
    public void eachRegisteredClassExistsAndIsOfItsKind() throws Exception {
        int count = 0;
        for (Object group : JSON.parseObject(ExampleHost.read(ExampleHost.REGISTRATION)).getJSONArray("nativePlugins")) {
            for (Object entry : ((JSONObject) group).getJSONArray("plugins")) {
                JSONObject plugin = (JSONObject) entry;
                // The class is loaded without initialising it, so plug-in static initialisers do
                // not run and no Robolectric runner is needed.
                Class<?> type = Class.forName(plugin.getString("class"), false, getClass().getClassLoader());
                assertEquals(type.getSimpleName(), plugin.getString("name"));
                Class<?> kind = "module".equals(plugin.getString("type")) ? UniModule.class : UniComponent.class;
                assertTrue(plugin.getString("name"), kind.isAssignableFrom(type));
                count++;
            }
        }
        assertEquals(4, count);
    }
}
