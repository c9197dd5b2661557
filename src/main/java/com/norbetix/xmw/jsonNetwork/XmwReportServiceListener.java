/*
 * Receives a report post's outcome: the post and its context id come back with either the report
 * response or a failure message.
 */
package com.norbetix.xmw.jsonNetwork;

import com.norbetix.xmw.clientStruct.DotFormPost;
import com.norbetix.xmw.clientStruct.ReportPostResponse;

/**
 * Callback of XmwReportService for a report post.
 */
public interface XmwReportServiceListener {

	public void postSuccess(DotFormPost dotFormPost, String contextId, ReportPostResponse reportPostResponse);

	public void postFailed(DotFormPost dotFormPost, String contextId, String message);
}
