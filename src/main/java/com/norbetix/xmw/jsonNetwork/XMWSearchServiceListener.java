/*
 * Receives a search post's outcome: the post and its context id come back with either the search
 * response or a failure message.
 */
package com.norbetix.xmw.jsonNetwork;

import com.norbetix.xmw.clientStruct.DotFormPost;
import com.norbetix.xmw.clientStruct.SearchResponse;

/**
 * Callback of XMWSearchService for a search post.
 */
public interface XMWSearchServiceListener {

	public void postSuccess(DotFormPost dotFormPost, String contextId, SearchResponse searchResponse);

	public void postFailed(DotFormPost dotFormPost, String contextId, String message);
}
