/*
 * Payload that sets an int status on the answer identified by answer_id.
 */
package com.teltalix.network.req;

public class ChangeAnswerRequest {
    public int answer_id;
    public int status;
}
