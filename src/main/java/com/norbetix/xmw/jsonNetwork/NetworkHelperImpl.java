/*
 * A concrete helper that reads a response stream into the envelope and fills the shared structure
 * registry. Each key must equal the getJsonStructureId of the class registered under it, because
 * makeBeanToJSONObect writes that id and convertFromJsonObject looks it up here. An unmatched id
 * leaves the data as a raw JSONObject. The static method can be called without an instance, and
 * the instance override simply delegates to it.
 */
package com.norbetix.xmw.jsonNetwork;

import com.norbetix.xmw.clientForm.DotForm;
import com.norbetix.xmw.clientForm.DotFormElement;
import com.norbetix.xmw.clientReport.DotReport;
import com.norbetix.xmw.clientReport.DotReportElement;
import com.norbetix.xmw.clientStruct.CategoryResponse;
import com.norbetix.xmw.clientStruct.ClientLoginResponse;
import com.norbetix.xmw.clientStruct.ClientMasterDetail;
import com.norbetix.xmw.clientStruct.ClientUserLogin;
import com.norbetix.xmw.clientStruct.CommonRequestStruct;
import com.norbetix.xmw.clientStruct.DocFormPostOfflineProcessing;
import com.norbetix.xmw.clientStruct.DocPostResponse;
import com.norbetix.xmw.clientStruct.DotClientXmlMeta;
import com.norbetix.xmw.clientStruct.DotFormPost;
import com.norbetix.xmw.clientStruct.DotNotificationSend;
import com.norbetix.xmw.clientStruct.NotificationDeviceRegister;
import com.norbetix.xmw.clientStruct.ProductResponse;
import com.norbetix.xmw.clientStruct.ReportPostResponse;
import com.norbetix.xmw.clientStruct.SearchResponse;
import com.norbetix.xmw.clientStruct.UpdateAppVersion;

import java.io.InputStream;

public class NetworkHelperImpl extends NetworkHelper {

	@Override
	public void getNetworkResponse(InputStream inpNetworkStream) {
		// Decoding depends on the registry, so a registration call has to come before the first
		// response is read.
		getJSONNetworkRequestObject(inpNetworkStream);
	}

	public static void registerJsonStructures() {
	    // Id 0 is the request envelope itself; without it, the cast in NetworkHelper after
	    // decoding a stream would fail.
	    JSONDataExchange.registerJsonStructures(0, new JSONNetworkRequestData());
        JSONDataExchange.registerJsonStructures(1, new ClientUserLogin());
        JSONDataExchange.registerJsonStructures(2, new ClientLoginResponse());
        JSONDataExchange.registerJsonStructures(3, new ClientMasterDetail());
        JSONDataExchange.registerJsonStructures(4, new DotFormPost());
        JSONDataExchange.registerJsonStructures(5, new ReportPostResponse());
        JSONDataExchange.registerJsonStructures(6, new DocPostResponse());
        JSONDataExchange.registerJsonStructures(7, new DocFormPostOfflineProcessing());
        JSONDataExchange.registerJsonStructures(8, new DotClientXmlMeta());
        JSONDataExchange.registerJsonStructures(9, new SearchResponse());
        JSONDataExchange.registerJsonStructures(10, new CommonRequestStruct());
        JSONDataExchange.registerJsonStructures(102, new DotForm());
        JSONDataExchange.registerJsonStructures(103, new DotFormElement());
        JSONDataExchange.registerJsonStructures(105, new DotReport());
        JSONDataExchange.registerJsonStructures(106, new DotReportElement());
        JSONDataExchange.registerJsonStructures(200, new UpdateAppVersion());
        JSONDataExchange.registerJsonStructures(300, new NotificationDeviceRegister());
        JSONDataExchange.registerJsonStructures(301, new DotNotificationSend());
        JSONDataExchange.registerJsonStructures(302, new CategoryResponse());
        JSONDataExchange.registerJsonStructures(303, new ProductResponse());
        
    }

	@Override
	public void registerJSONStructures() {
		NetworkHelperImpl.registerJsonStructures();
	}
}
