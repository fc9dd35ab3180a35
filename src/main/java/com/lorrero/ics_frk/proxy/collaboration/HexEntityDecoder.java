package com.lorrero.ics_frk.proxy.collaboration;

public final class HexEntityDecoder {

	private HexEntityDecoder() {
	}

	private static final int HEX_RADIX = 16;

	/**
	 * Decodes entities containing #x, e.g. "&#x41;" becomes "A". Other entities and an unmatched
	 * '&' are copied unchanged. Non-hex digits throw NumberFormatException.
	 */
	public static String decodeHexEntities(String str) {
		StringBuilder decoded = new StringBuilder();
		for (int i = 0; i < str.length(); i++) {
			char c = str.charAt(i);
			if (c == '&') {
				int nextIndex = str.indexOf(';', i);
				if (nextIndex >= 0) {
					String entity = str.substring(i + 1, nextIndex);
					if (entity.contains("#x") && entity.indexOf('&') < 0) {
						char unicode = (char) Integer.parseInt(entity.replace("#x", ""), HEX_RADIX);
						decoded.append(unicode);
						// i is incremented once via the loop, so add any
						// additional length (entity symbol plus ;)
						// to avoid re-processing needlessly
						i += entity.length() + 1;
						continue;
					}
				}
			}
			decoded.append(c);
		}
		return decoded.toString();
	}
}
