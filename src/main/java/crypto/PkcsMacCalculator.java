package crypto;

import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.security.AlgorithmParameters;
import java.security.Key;
import java.security.SecureRandom;

import javax.crypto.KeyGenerator;
import javax.crypto.Mac;
import javax.crypto.SecretKey;

import org.bouncycastle.asn1.ASN1ObjectIdentifier;
import org.bouncycastle.asn1.cmp.CMPObjectIdentifiers;
import org.bouncycastle.asn1.cmp.PBMParameter;
import org.bouncycastle.asn1.pkcs.PKCS12PBEParams;
import org.bouncycastle.asn1.x509.AlgorithmIdentifier;
import org.bouncycastle.cert.crmf.CRMFException;
import org.bouncycastle.cert.crmf.PKMACBuilder;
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
	 * Mode 0 buffers all input, then MACs it with the builder's calculator and the given key
	 * bytes.
	 */
	public PkcsMacCalculator(PKMACBuilder builder, PBMParameter algId, byte[] key)
	{
		this.mode = 0;
		this.secret = builder;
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
	 * Mode 1 generates a fresh secret key, then derives parameters and the content Mac from it.
	 */
	public PkcsMacCalculator(JceCMSMacCalculatorBuilder builder, ASN1ObjectIdentifier oid, int keySize, AlgorithmParameters params, SecureRandom random) throws CMSException
	{
		this.mode = 1;
		this.secret = builder;

		KeyGenerator keyGen = builder.helper.createKeyGenerator(oid);

		if (random == null)
		{
			random = new SecureRandom();
		}

		// A negative keySize lets the key generator pick its default size.
		if (keySize < 0)
		{
			keyGen.init(random);
		}
		else
		{
			keyGen.init(keySize, random);
		}

		this.state = keyGen.generateKey();

		// State must hold the key before this line and the next, which cast it back.
		// Caller-supplied parameters take precedence.
		AlgorithmParameters cParams = (params == null) ? builder.helper.generateParameters(oid, (SecretKey) state, random) : params;

		this.algorithm = builder.helper.getAlgorithmIdentifier(oid, cParams);
		this.macOrKey = builder.helper.createContentMac((SecretKey) state, (AlgorithmIdentifier) algorithm);
	}

	/**
	 * Mode 8 is reached through the default branches: salt in macOrKey, Mac in state, key in
	 * algorithm.
	 */
	public PkcsMacCalculator(JcePKCS12MacCalculatorBuilder builder, byte[] salt, Mac mac, PKCS12Key key)
	{
		this.mode = 8;
		this.secret = builder;
		this.macOrKey = salt;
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
		case 1:  return (AlgorithmIdentifier) algorithm;
		case 2:  return (AlgorithmIdentifier) state;
		case 3:  return (AlgorithmIdentifier) state;
		case 4:  return (AlgorithmIdentifier) state;
		case 5:  return (AlgorithmIdentifier) state;
		case 6:  return (AlgorithmIdentifier) state;
		case 7:  return new AlgorithmIdentifier((ASN1ObjectIdentifier) state, (PKCS12PBEParams) algorithm);
		default:
			{
				JcePKCS12MacCalculatorBuilder builder = (JcePKCS12MacCalculatorBuilder) secret;
				// The identifier is rebuilt each call from the builder's algorithm and iteration
				// count plus the stored salt.
				return new AlgorithmIdentifier(builder.algorithm, new PKCS12PBEParams((byte[]) macOrKey, builder.iterationCount));
			}
		}
	}

	@Override
	public final GenericKey getKey()
	{
		switch (mode)
		{
		case 0:  return new GenericKey(getAlgorithmIdentifier(), (byte[]) macOrKey);
		case 1:  return new JceGenericKey((AlgorithmIdentifier) algorithm, (SecretKey) state);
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
		case 1:  return new MacOutputStream((Mac) macOrKey);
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
				return ((PKMACBuilder) secret).calculator.calculateMac((byte[]) macOrKey, ((ByteArrayOutputStream) state).toByteArray());
			}
			catch (CRMFException e)
			{
				throw new RuntimeOperatorException("exception calculating mac: " + e.getMessage(), e);
			}
		case 1:  return ((Mac) macOrKey).doFinal();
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
