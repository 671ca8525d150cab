/*
 * Payload for user feedback: text, voice and a list of image strings, with no target id.
 */
package com.teltalix.network.req;

import java.util.List;

public class AddFeedBackRequest {
    public String content;
    public String voice;
    public List<String> imgs;
}
