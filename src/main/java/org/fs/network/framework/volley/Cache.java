package org.fs.network.framework.volley;

import java.util.Collections;
import java.util.Map;

/**
 * @see invalidate(String, boolean)
 */
public interface Cache {

	/**
	 * Retrieves entry from cache
	 * 
	 * @param key
	 * @return The entry
	 */
	public Entry get(final String key);

	/**
	 * Adds the entry in the cache
	 * 
	 * @param key
	 * @param entry
	 */
	public void put(final String key, Entry entry);

	/**
	 * Invaliadates an entry in the cache
	 * 
	 * @param key
	 * @param fullExpire
	 *            True, to fully expire an entry, False, to soft expire
	 */
	public void invalidate(final String key, final boolean fullExpire);

	/**
	 * Removes an entry within the cache
	 * 
	 * @param key
	 */
	public void remove(final String key);

	/**
	 * Clears the whole cache
	 */
	public void clear();

	/**
	 * Initializes the cache
	 */
	public void initialize();

	/**
	 * A view of the cachable entry, used for storing a request and its required
	 * assets.
	 */
	public static class Entry {

		/**
		 * The required data
		 */
		public byte[] data;

		/**
		 * The softTtl, the time to which requests will no longer check the
		 * server.
		 */
		public long softTtl;

		/**
		 * The time out of where this will no longer be used
		 */
		public long ttl;

		/**
		 * The date of which the server responded with
		 */
		public long serverDate;

		/**
		 * The entry's tag
		 */
		public String etag;

		/**
		 * A list of headers for the entities' response
		 */
		public Map<String, String> responseHeaders = Collections.emptyMap();

		/**
		 * @return True if the ttl has passed
		 */
		public boolean isExpired() {
			// ttl is compared as an absolute time in epoch milliseconds. The test is strict, so an
			// entry whose ttl equals the current millisecond still counts as unexpired.
			return this.ttl < System.currentTimeMillis();
		}

		/**
		 * @return True if the soft ttl has passed
		 */
		public boolean refreshNeeded() {
			// This is the same test as isExpired, but it uses softTtl. With softTtl earlier than
			// ttl, an entry can need a refresh while still being usable.
			return this.softTtl < System.currentTimeMillis();
		}

	}

}
