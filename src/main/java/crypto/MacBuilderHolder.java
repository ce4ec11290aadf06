/*
 * Mutable holder for one PKMACBuilder, null until a caller assigns it.
 */
package crypto;

import org.bouncycastle.cert.crmf.PKMACBuilder;

public final class MacBuilderHolder
{
	public PKMACBuilder builder;
}//MacBuilderHolder
