package com.teltalix.util.video;

/** A recorder set up from a configuration. */
public class ExtAudioRecorder {
	private final AuditRecorderConfiguration configuration;

	public ExtAudioRecorder(AuditRecorderConfiguration configuration) {
		// Kept as given. Null is not checked here.
		this.configuration = configuration;
	}
}
