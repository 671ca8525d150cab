/*
 * Payload for adding a supplement to a question: question id, text, voice and images.
 */
package com.teltalix.network.req;

import java.util.List;

public class AddSupplementRequest {
    public int question_id;
    public String content;
    public String voice;
    public List<String> imgs;
}
