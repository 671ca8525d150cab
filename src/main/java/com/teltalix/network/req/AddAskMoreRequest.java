/*
 * Payload for an ask-more entry on an answer: the answer id, the text and an int type.
 */
package com.teltalix.network.req;

public class AddAskMoreRequest {
    public int answer_id;
    public String content;
    public int type;

}
