/*
 * Sends a report form post to the service URL under the tag "FOR_REPORT" and turns the network
 * reply into listener callbacks. Each execute method builds a Handler and hands it, with the form
 * post and activity, to the shared network utility, which later delivers the reply message to it.
 * A reply with what equal to 1 and a ReportPostResponse payload becomes postSuccess. Any other
 * what value, or an exception while reading the reply, becomes postFailed. The form post, context
 * id and listener are read from the fields when the reply arrives, not when the request is sent.
 */
package com.norbetix.xmw.jsonNetwork;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.norbetix.xmw.clientStruct.DotFormPost;
import com.norbetix.xmw.clientStruct.ReportPostResponse;
import com.norbetix.xmw.constants.ClientConstants;
import com.norbetix.xmw.constants.XmwcsConstant;
import com.norbetix.xmw.customcomponents.XMWActivity;

public class XmwReportService {
	DotFormPost formPost=null;
	String contextId="";
	XmwReportServiceListener serviceListener=null;

	public XmwReportService(DotFormPost reportFormRequest,String contextId,XmwReportServiceListener listener) {
		this.formPost = reportFormRequest;
		this.contextId = contextId;
		this.serviceListener=listener;
	}	
	public void execute(final XMWActivity xmwActivity) {
		// The no-argument Handler binds to the Looper of the calling thread, so execute must run
		// on a thread that has one, and the callbacks run on that same thread.
		final Handler handler = new Handler() {
			public void handleMessage(Message msg) {
				try {
					if (msg.what == 1) {
						NetworkHelperImpl impl = (NetworkHelperImpl) (msg.obj);
						// A what of 1 with any other payload type calls neither listener method,
						// so the caller hears nothing for that request.
						if (impl.getResponseData() instanceof ReportPostResponse) {
							ReportPostResponse reportPostResponse = (ReportPostResponse) impl
									.getResponseData();
							Log.e("XMWReportService", "reportPostResponse = "+contextId+"   "+reportPostResponse.toJSON());
							if (serviceListener != null) {
								serviceListener.postSuccess(formPost, contextId,
										reportPostResponse);
							}
						}

					} else {
						if (serviceListener != null) {
							serviceListener.postFailed(formPost, contextId,
									msg.toString());
						}
					}
				} catch (Exception e) {
					// This also covers a payload that is not a NetworkHelperImpl, since the cast
					// throws ClassCastException; the failure text is then the exception message,
					// which may be null.
					if (serviceListener != null) {
						serviceListener.postFailed(formPost, contextId,
								e.getMessage());
					}
				}
			}

		};
		ClientConstants.NETWORK_UTIL.onlineRequestWithoutProgressBar(
				"FOR_REPORT", formPost, xmwActivity, XmwcsConstant.SERVICE_URL,
				handler);

	}

	/**
	 * Sends the report request over the network and notifies the listener
	 * of the response.
	 * @param xmwActivity
	 */
	public void withProgressDialogExecute(final XMWActivity xmwActivity) {
		final Handler handler = new Handler() {
			public void handleMessage(Message msg) {
				try {
					if (msg.what == 1) {
						NetworkHelperImpl impl = (NetworkHelperImpl) (msg.obj);
						if (impl.getResponseData() instanceof ReportPostResponse) {
							ReportPostResponse reportPostResponse = (ReportPostResponse) impl
									.getResponseData();
							if (serviceListener != null) {
								serviceListener.postSuccess(formPost, contextId,
										reportPostResponse);
							}
						}

					} else {
						if (serviceListener != null) {
							serviceListener.postFailed(formPost, contextId,
									msg.toString());
						}
					}
				} catch (Exception e) {
					if (serviceListener != null) {
						serviceListener.postFailed(formPost, contextId,
								e.getMessage());
					}
				}
			}

		};
		ClientConstants.NETWORK_UTIL.sendObjectOverNetwork("FOR_REPORT", formPost,
				xmwActivity, XmwcsConstant.SERVICE_URL, handler);

	}
	
	
	void setDotFormPost(DotFormPost reportFormRequest){
		this.formPost = reportFormRequest;
	}
	
	void setContextId(String contextId){
		this.contextId = contextId;
	}
	
	void setServiceListener (XmwReportServiceListener listener){
		this.serviceListener = listener;
	}
	
	DotFormPost getDotFormPost(){
		return this.formPost;
	}
	
	String getContextId(){
		return this.contextId;
	}	
}
