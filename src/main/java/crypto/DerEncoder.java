/*
 * Writes an ASN.1 object to a stream in DER form and closes the stream on success. An IOException
 * becomes an unchecked CRMFRuntimeException that keeps the original cause.
 */
package crypto;

import util.ErrorLogger;

import java.io.IOException;
import java.io.OutputStream;

import org.bouncycastle.asn1.ASN1Encoding;
import org.bouncycastle.asn1.ASN1Object;
import org.bouncycastle.cert.crmf.CRMFRuntimeException;

public final class DerEncoder
{
	public static void writeDer(ASN1Object obj, OutputStream output)
	{
		try
		{
			obj.encodeTo(output, ASN1Encoding.DER);
			output.close();
		}
		catch (IOException e)
		{
			throw new CRMFRuntimeException(
					ErrorLogger.appendMessage(e, new StringBuilder("unable to DER encode object: ")), e);
		}
	}
}
