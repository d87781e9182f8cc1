package com.easemob.redpacketsdk.helper;

/**
 * Statistics posted as a JSON object; the answer reads as StringLogRequest's does.
 */
public class JsonLogRequest extends StringLogRequest {
}
