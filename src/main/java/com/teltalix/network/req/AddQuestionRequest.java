/*
 * Payload for posting a question under a subject and a subject item, with text, voice and images.
 */
package com.teltalix.network.req;

import java.util.List;

public class AddQuestionRequest {
    public int subject_id;
    public int subjectitem_id;
    public String content;
    public String voice;
    public List<String> imgs;

}
