package org.bratanex.thestory.tasks;

public class ErrorHandling {
	/**
	 * Builds failure JSON around the text; a null error gives the code text null.
	 */
	public static String getErrorMessage(String error) {
		
		// Escape quotes and backslashes so the message cannot break the JSON string
		String escaped = error == null ? null : error.replace("\\", "\\\\").replace("\"", "\\\"");
		return "{\"success\":false,\"errors\":{\"code\":\""+escaped+"\"}}";
		
		
	}
}
