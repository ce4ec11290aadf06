package crypto;

import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.security.AlgorithmParameters;
import java.security.Key;
import java.security.SecureRandom;

import javax.crypto.Mac;
import javax.crypto.SecretKey;

import org.bouncycastle.asn1.ASN1ObjectIdentifier;
import org.bouncycastle.asn1.cmp.CMPObjectIdentifiers;
import org.bouncycastle.asn1.cmp.PBMParameter;
import org.bouncycastle.asn1.pkcs.PKCS12PBEParams;
import org.bouncycastle.asn1.x509.AlgorithmIdentifier;
import org.bouncycastle.cert.crmf.CRMFException;
import org.bouncycastle.cert.crmf.PKMACValuesCalculator;
import org.bouncycastle.cms.CMSException;
import org.bouncycastle.cms.Recipient;
import org.bouncycastle.cms.jcajce.JceCMSMacCalculatorBuilder;
import org.bouncycastle.crypto.PBEParametersGenerator;
import org.bouncycastle.crypto.macs.HMac;
import org.bouncycastle.jcajce.PKCS12Key;
import org.bouncycastle.jcajce.io.MacOutputStream;
import org.bouncycastle.operator.GenericKey;
import org.bouncycastle.operator.MacCalculator;
import org.bouncycastle.operator.RuntimeOperatorException;
import org.bouncycastle.operator.jcajce.JceGenericKey;
import org.bouncycastle.pkcs.jcajce.JcePKCS12MacCalculatorBuilder;

/**
 * One MAC calculator for several builders; the mode set by each constructor
 * decides how the shared fields are read.
 */
public final class PkcsMacCalculator implements MacCalculator
{
	/**
	 * Mode 0 buffers all input, then MACs it with the PKMACBuilder's values calculator (private in
	 * Bouncy Castle, so it is passed in) and the given key bytes.
	 */
	public PkcsMacCalculator(PKMACValuesCalculator calculator, PBMParameter algId, byte[] key)
	{
		this.mode = 0;
		this.secret = calculator;
		this.algorithm = algId;
		this.macOrKey = key;
		this.state = new ByteArrayOutputStream();
	}

	/**
	 * Modes 2 to 6 share this layout: identifier in state, key in algorithm, Mac in macOrKey.
	 * Modes 0, 1, 7 and 8 read these fields with other casts.
	 */
	public PkcsMacCalculator(Recipient recipient, AlgorithmIdentifier algId, Key key, Mac mac, int mode)
	{
		this.mode = mode;
		this.secret = recipient;
		this.state = algId;
		this.algorithm = key;
		this.macOrKey = mac;
	}

	/**
	 * Mode 1 generates a fresh secret key, then derives parameters and the content Mac from it. The
	 * builder's helper and its steps are not public in Bouncy Castle, so Bouncy Castle's own CMS MAC
	 * calculator, built from these arguments with the default providers, does this and takes the
	 * calls.
	 */
	public PkcsMacCalculator(JceCMSMacCalculatorBuilder builder, ASN1ObjectIdentifier oid, int keySize, AlgorithmParameters params, SecureRandom random) throws CMSException
	{
		this.mode = 1;
		this.secret = builder;
		this.state = new JceCMSMacCalculatorBuilder(oid, keySize).setAlgorithmParameters(params).setSecureRandom(random).build();
		this.algorithm = null;
		this.macOrKey = null;
	}

	/**
	 * Mode 8 is reached through the default branches: salt and iteration count in macOrKey, Mac in
	 * state, key in algorithm. The builder keeps its iteration count private, so it is passed in.
	 */
	public PkcsMacCalculator(JcePKCS12MacCalculatorBuilder builder, byte[] salt, int iterationCount, Mac mac, PKCS12Key key)
	{
		this.mode = 8;
		this.secret = builder;
		this.macOrKey = new PKCS12PBEParams(salt, iterationCount);
		this.state = mac;
		this.algorithm = key;
	}

	/**
	 * Mode 7 uses a lightweight HMac. Key bytes come from the password only when getKey is called.
	 */
	public PkcsMacCalculator(ASN1ObjectIdentifier oid, PKCS12PBEParams algParams, HMac hMac, char[] password)
	{
		this.mode = 7;
		this.state = oid;
		this.algorithm = algParams;
		this.macOrKey = hMac;
		this.secret = password;
	}

	@Override
	public final AlgorithmIdentifier getAlgorithmIdentifier()
	{
		switch (mode)
		{
		case 0:  return new AlgorithmIdentifier(CMPObjectIdentifiers.passwordBasedMac, (PBMParameter) algorithm);
		case 1:  return ((MacCalculator) state).getAlgorithmIdentifier();
		case 2:  return (AlgorithmIdentifier) state;
		case 3:  return (AlgorithmIdentifier) state;
		case 4:  return (AlgorithmIdentifier) state;
		case 5:  return (AlgorithmIdentifier) state;
		case 6:  return (AlgorithmIdentifier) state;
		case 7:  return new AlgorithmIdentifier((ASN1ObjectIdentifier) state, (PKCS12PBEParams) algorithm);
		default:
			{
				JcePKCS12MacCalculatorBuilder builder = (JcePKCS12MacCalculatorBuilder) secret;
				// The identifier is rebuilt each call from the builder's algorithm plus the stored salt
				// and iteration count.
				return new AlgorithmIdentifier(builder.getDigestAlgorithmIdentifier().getAlgorithm(), (PKCS12PBEParams) macOrKey);
			}
		}
	}

	@Override
	public final GenericKey getKey()
	{
		switch (mode)
		{
		case 0:  return new GenericKey(getAlgorithmIdentifier(), (byte[]) macOrKey);
		case 1:  return ((MacCalculator) state).getKey();
		case 2:  return new JceGenericKey((AlgorithmIdentifier) state, (Key) algorithm);
		case 3:  return new JceGenericKey((AlgorithmIdentifier) state, (Key) algorithm);
		case 4:  return new JceGenericKey((AlgorithmIdentifier) state, (Key) algorithm);
		case 5:  return new JceGenericKey((AlgorithmIdentifier) state, (Key) algorithm);
		case 6:  return new JceGenericKey((AlgorithmIdentifier) state, (Key) algorithm);
		// Two bytes per char plus a trailing zero pair, so a 3-char password gives 8 bytes.
		case 7:  return new GenericKey(getAlgorithmIdentifier(), PBEParametersGenerator.PKCS12PasswordToBytes((char[]) secret));
		default: return new GenericKey(getAlgorithmIdentifier(), ((SecretKey) algorithm).getEncoded());
		}
	}

	@Override
	public final OutputStream getOutputStream()
	{
		switch (mode)
		{
		// Returns the same buffer every call, so all writes append to one byte sequence.
		case 0:  return (ByteArrayOutputStream) state;
		case 1:  return ((MacCalculator) state).getOutputStream();
		case 2:  return new MacOutputStream((Mac) macOrKey);
		case 3:  return new MacOutputStream((Mac) macOrKey);
		case 4:  return new MacOutputStream((Mac) macOrKey);
		case 5:  return new MacOutputStream((Mac) macOrKey);
		case 6:  return new MacOutputStream((Mac) macOrKey);
		case 7:  return new org.bouncycastle.crypto.io.MacOutputStream((HMac) macOrKey);
		default: return new MacOutputStream((Mac) state);
		}
	}

	@Override
	public final byte[] getMac()
	{
		switch (mode)
		{
		case 0:
			try
			{
				// The whole buffer is MACed at once. CRMFException is rethrown unchecked to fit
				// the interface.
				return ((PKMACValuesCalculator) secret).calculateMac((byte[]) macOrKey, ((ByteArrayOutputStream) state).toByteArray());
			}
			catch (CRMFException e)
			{
				throw new RuntimeOperatorException("exception calculating mac: " + e.getMessage(), e);
			}
		case 1:  return ((MacCalculator) state).getMac();
		case 2:  return ((Mac) macOrKey).doFinal();
		case 3:  return ((Mac) macOrKey).doFinal();
		case 4:  return ((Mac) macOrKey).doFinal();
		case 5:  return ((Mac) macOrKey).doFinal();
		case 6:  return ((Mac) macOrKey).doFinal();
		// The output array is sized by the HMac, for example 32 bytes with SHA-256.
		case 7:  byte[] mac = new byte[((HMac) macOrKey).getMacSize()];
				 ((HMac) macOrKey).doFinal(mac, 0);
				 return mac;
		default: return ((Mac) state).doFinal();
		}
	}

	public final Object state;
	public final Object algorithm;
	public final Object macOrKey;
	public final Object secret;
	public final int mode;
}
