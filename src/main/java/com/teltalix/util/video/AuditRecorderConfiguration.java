/*
 * An immutable setting made through Builder: call uncompressed, then builder() to fix the value; a
 * builder left unset gives false.
 */
package com.teltalix.util.video;

/** How ExtAudioRecorder records: uncompressed (PCM) or compressed. */
public class AuditRecorderConfiguration {
	private final boolean uncompressed;

	private AuditRecorderConfiguration(Builder builder) {
		uncompressed = builder.uncompressed;
	}

	public boolean isUncompressed() {
		return uncompressed;
	}

	public static class Builder {
		private boolean uncompressed;

		public Builder uncompressed(boolean uncompressed) {
			this.uncompressed = uncompressed;
			return this;
		}

		public AuditRecorderConfiguration builder() {
			return new AuditRecorderConfiguration(this);
		}
	}
}
