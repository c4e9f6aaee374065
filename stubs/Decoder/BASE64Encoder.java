// Stand-in for the Decoder library's BASE64Encoder, on java.util.Base64: 76-character lines split by "\n".
package Decoder;

import java.util.Base64;

public class BASE64Encoder {
	public String encode(byte[] data) {
		return Base64.getMimeEncoder(76, new byte[] { '\n' }).encodeToString(data);
	}
}
