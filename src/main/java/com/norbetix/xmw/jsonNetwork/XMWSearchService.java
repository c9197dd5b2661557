/*
 * Sends a DotFormPost under the call name "FOR_SEARCH" to XmwcsConstant.SERVICE_URL and reports
 * the outcome to an XMWSearchServiceListener through an Android Handler. The network utility posts
 * a Message to the handler. A what value of 1 carries the NetworkHelperImpl with the decoded
 * response, and any other value is treated as failure. The two execute methods differ only in
 * which NETWORK_UTIL call sends the request and in an extra error print.
 */
package com.norbetix.xmw.jsonNetwork;

import android.os.Handler;
import android.os.Message;

import com.norbetix.xmw.clientStruct.DotFormPost;
import com.norbetix.xmw.clientStruct.SearchResponse;
import com.norbetix.xmw.constants.ClientConstants;
import com.norbetix.xmw.constants.XmwcsConstant;
import com.norbetix.xmw.customcomponents.XMWActivity;

public class XMWSearchService {
    /**
     * The handlers read these fields when a message arrives, not when execute is called, so
     * setters called after execute change what the callbacks receive.
     */
    DotFormPost formPost = null;
    String contextId =  "";
    XMWSearchServiceListener serviceListener = null;
    
    public XMWSearchService(DotFormPost reportFormRequest, String contextId, XMWSearchServiceListener serviceListener) {
        this.formPost = reportFormRequest;
        this.contextId = contextId;
        this.serviceListener = serviceListener;
    }
    
    /**
     * Executes the service asynchronously; the result is passed to the listener.
     *  
     * @param aContext is the activity from which the request is sent
     */
    public void execute (XMWActivity aContext) {
        // The no-argument Handler binds to the calling thread's Looper, so execute must run on a
        // thread that has one; the callbacks then run on that thread.
        Handler serviceHandler = new Handler () {
            public void handleMessage (Message msg) {
                try {
                    if (msg.what == 1) {
                        NetworkHelperImpl responseObject = (NetworkHelperImpl) msg.obj;
                        // A success whose response data is not a SearchResponse, including null,
                        // triggers neither callback.
                        if (responseObject.getResponseData() instanceof SearchResponse) {
                        	SearchResponse response = (SearchResponse) responseObject.getResponseData();
                            if (serviceListener != null) {
                                serviceListener.postSuccess(formPost, contextId, response);
                            }
                        }
                    }
                    else {
                        if (serviceListener != null) {
                            // The failure text is the Message's toString output, not a message
                            // from the server.
                            serviceListener.postFailed(formPost, contextId, msg.toString());
                        }
                    }
                }
                catch (Exception e) {
                    // Any exception in the handler, such as msg.obj not being a NetworkHelperImpl,
                    // becomes a failure callback carrying the exception's message.
                    if (serviceListener != null) {
                        serviceListener.postFailed(formPost, contextId, e.getMessage());
                    }
                }
            }
        };
        
        ClientConstants.NETWORK_UTIL.sendObjectOverNetwork ("FOR_SEARCH", formPost, aContext, XmwcsConstant.SERVICE_URL, serviceHandler);
    }
    
    public void withoutProgressDialogExecute (XMWActivity aContext) {
    	// Same callback logic as in execute, including the Looper requirement; only the sending
    	// call below differs.
    	Handler serviceHandler = new Handler () {
            public void handleMessage (Message msg) {
                try {
                    if (msg.what == 1) {
                        NetworkHelperImpl responseObject = (NetworkHelperImpl) msg.obj;
                        if (responseObject.getResponseData() instanceof SearchResponse) {
                        	SearchResponse response = (SearchResponse) responseObject.getResponseData();
                            if (serviceListener != null) {
                                serviceListener.postSuccess(formPost, contextId, response);
                            }
                        }
                    }
                    else {
                        if (serviceListener != null) {
                            serviceListener.postFailed(formPost, contextId, msg.toString());
                        }
                    }
                }
                catch (Exception e) {
                    if (serviceListener != null) {
                        serviceListener.postFailed(formPost, contextId, e.getMessage());
                        System.out.println("Errop: " +e.getMessage());
                    }
                }
            }
        };
        
        ClientConstants.NETWORK_UTIL.onlineRequestWithoutProgressBar("FOR_SEARCH", formPost, aContext, XmwcsConstant.SERVICE_URL, serviceHandler);
    }

    
    void setDotFormPost(DotFormPost formPost) {
        this.formPost = formPost;
    }
    
    void setContextId(String contextId) {
        this.contextId = contextId;
    }
    
    void setServiceListener(XMWSearchServiceListener serviceListener) {
        this.serviceListener = serviceListener;
    }
    
    DotFormPost getDotFormPost() {
        return formPost;
    }
    
    String getContextId() {
        return contextId;
    }

}
