/*
 * Checks JSONDataExchange in both directions. A login request envelope survives conversion to JSON
 * text and back with its call name, service id and nested bean. A tagged report element decodes
 * with its string flags turned into booleans. Objects the converter cannot map come back as the
 * very same instance.
 */
package com.norbetix.xmw.jsonNetwork;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.norbetix.xmw.clientReport.DotReportElement;
import com.norbetix.xmw.clientStruct.ClientUserLogin;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.HashMap;

/** The /feed envelope, the rule every server call rests on, both ways through the app's own classes. */
@RunWith(RobolectricTestRunner.class)
public class WireFormatTest {

    @Test
    public void envelopeRoundTripKeepsCallSessionAndNestedBeans() throws Exception {
        // Structures are registered first, so the converter can map the tagged objects both ways.
        NetworkHelperImpl.registerJsonStructures();
        ClientUserLogin login = new ClientUserLogin();
        login.setUserName("D1001");
        login.setPassword("secret");
        HashMap<String, String> device = new HashMap<>();
        device.put("IMEI", "42");
        login.setDeviceInfoMap(device);
        JSONNetworkRequestData sent = new JSONNetworkRequestData("FOR_LOGIN", "device-1");
        sent.setRequestData(login);

        // The envelope passes through JSON text and a fresh JSONObject, so decoding reads only
        // what the string carries.
        String wire = JSONDataExchange.convertDSToJSONObject(sent).toString();
        JSONNetworkRequestData got = (JSONNetworkRequestData) JSONDataExchange.convertFromJsonObject(new JSONObject(wire));

        assertEquals("FOR_LOGIN", got.getCallName());
        assertEquals("device-1", got.getdServiceId());
        ClientUserLogin back = (ClientUserLogin) got.getRequestData();
        assertEquals("D1001", back.getUserName());
        assertEquals("secret", back.getPassword());
        assertEquals("42", back.getDeviceInfoMap().get("IMEI"));
    }

    @Test
    public void reportElementsDecodeWithTheirPlaceAndFlags() throws Exception {
        NetworkHelperImpl.registerJsonStructures();
        // The element carries its structure id and its data, with the flags given as the strings 1
        // and 0.
        JSONObject element = new JSONObject().put("OBJECT_ID", 7).put("JSON_STRUCTURE_ID", "106")
                .put("OBJECT_DATA", new JSONObject().put("elementId", "AMOUNT").put("place", "TABLE")
                        .put("isUseForward", "1").put("optional", "0"));
        DotReportElement e = (DotReportElement) JSONDataExchange.convertFromJsonObject(element);
        assertEquals("AMOUNT", e.getElementId());
        assertEquals("TABLE", e.getPlace());
        // The string 1 decodes to true and 0 to false.
        assertTrue(e.isUseForward());
        assertEquals(false, e.isOptional());
    }

    @Test
    public void untaggedOrUnknownObjectsComeBackUnchanged() throws Exception {
        JSONObject untagged = new JSONObject().put("A", 1);
        // Without an OBJECT_ID tag, the converter returns the input object itself.
        assertSame(untagged, JSONDataExchange.convertFromJsonObject(untagged));
        // Here OBJECT_DATA is a string rather than an object and no structure id is given; this
        // input also comes back as the same instance.
        JSONObject badInt = new JSONObject().put("OBJECT_ID", 2).put("OBJECT_DATA", "x");
        assertSame(badInt, JSONDataExchange.convertFromJsonObject(badInt));
    }
}
