/*
 * Packs many unrelated roles into one class: each constructor sets kind and fills the untyped
 * slots first, second and third, and most methods cast those slots to the types their own role
 * needs. A method therefore works only on an instance built by a constructor with the matching
 * slot layout, and otherwise fails with a cast error or null pointer. The roles include reading
 * styled attributes from a TypedArray, AES string encryption and decryption, keyset building,
 * view-model lookup, task cancellation, and building and posting a push notification. It also
 * serves as several Bouncy Castle signer, verifier, encryptor and attribute-table adapters. Some
 * of those adapters read private fields of the builder object in third by reflection.
 */
package android.support.v4.media.session

import android.app.ActivityManager
import android.app.KeyguardManager
import android.app.Notification
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.ClipDescription
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.content.res.ColorStateList
import android.content.res.Resources
import android.content.res.TypedArray
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.Typeface
import android.graphics.drawable.Drawable
import android.location.Location
import android.location.LocationManager
import android.media.AudioAttributes
import android.media.RingtoneManager
import android.net.Uri
import android.os.BaseBundle
import android.os.Build
import android.os.Bundle
import android.os.SystemClock
import android.text.TextUtils
import android.util.AttributeSet
import android.util.Base64
import android.util.TypedValue

import androidx.appcompat.app.TwilightState
import androidx.core.graphics.drawable.IconCompat
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelFactory
import androidx.lifecycle.ViewModelKeys
import androidx.lifecycle.ViewModelStore
import androidx.lifecycle.ViewModelStoreOwner

import java.io.ByteArrayOutputStream
import java.io.IOException
import java.io.OutputStream
import java.net.MalformedURLException
import java.net.URL
import java.security.AlgorithmParameters
import java.security.GeneralSecurityException
import java.security.InvalidAlgorithmParameterException
import java.security.InvalidKeyException
import java.security.Key
import java.security.NoSuchAlgorithmException
import java.security.NoSuchProviderException
import java.security.PublicKey
import java.security.Signature
import java.security.SignatureException
import java.security.cert.X509Certificate
import java.util.Arrays
import java.util.Collections
import java.util.Locale
import java.util.Objects
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.ExecutionException
import java.util.concurrent.ExecutorService
import java.util.concurrent.Future
import java.util.concurrent.ScheduledFuture
import java.util.concurrent.TimeUnit
import java.util.concurrent.TimeoutException

import javax.crypto.Cipher
import javax.crypto.NoSuchPaddingException
import javax.crypto.spec.GCMParameterSpec
import javax.crypto.spec.IvParameterSpec
import javax.crypto.spec.SecretKeySpec

import org.bouncycastle.asn1.ASN1Encodable
import org.bouncycastle.asn1.ASN1Integer
import org.bouncycastle.asn1.ASN1Null
import org.bouncycastle.asn1.ASN1ObjectIdentifier
import org.bouncycastle.asn1.ASN1OctetString
import org.bouncycastle.asn1.ASN1Primitive
import org.bouncycastle.asn1.ASN1Sequence
import org.bouncycastle.asn1.DERBitString
import org.bouncycastle.asn1.DERPrintableString
import org.bouncycastle.asn1.DERSequence
import org.bouncycastle.asn1.cms.AttributeTable
import org.bouncycastle.asn1.eac.EACObjectIdentifiers
import org.bouncycastle.asn1.ess.ESSCertID
import org.bouncycastle.asn1.ess.ESSCertIDv2
import org.bouncycastle.asn1.ess.SigningCertificate
import org.bouncycastle.asn1.ess.SigningCertificateV2
import org.bouncycastle.asn1.misc.MiscObjectIdentifiers
import org.bouncycastle.asn1.pkcs.PKCS12PBEParams
import org.bouncycastle.asn1.pkcs.PKCSObjectIdentifiers
import org.bouncycastle.asn1.x509.AlgorithmIdentifier
import org.bouncycastle.cert.X509CertificateHolder
import org.bouncycastle.cert.crmf.CRMFException
import org.bouncycastle.cms.CMSAlgorithm
import org.bouncycastle.cms.CMSAttributeTableGenerator
import org.bouncycastle.cms.SignerInfoGenerator
import org.bouncycastle.crypto.BufferedBlockCipher
import org.bouncycastle.crypto.CryptoException
import org.bouncycastle.crypto.PBEParametersGenerator
import org.bouncycastle.crypto.Signer
import org.bouncycastle.crypto.io.CipherOutputStream
import org.bouncycastle.crypto.io.SignerOutputStream
import org.bouncycastle.eac.operator.EACSignatureVerifier
import org.bouncycastle.eac.operator.EACSigner
import org.bouncycastle.est.ESTRequest
import org.bouncycastle.est.ESTRequestBuilder
import org.bouncycastle.est.ESTSourceConnectionListener
import org.bouncycastle.est.Source
import org.bouncycastle.est.TLSUniqueProvider
import org.bouncycastle.jcajce.io.OutputStreamFactory
import org.bouncycastle.jcajce.util.AlgorithmParametersUtils
import org.bouncycastle.jcajce.util.JcaJceHelper
import org.bouncycastle.openssl.PEMEncryptor
import org.bouncycastle.openssl.PEMException
import org.bouncycastle.openssl.jcajce.JcePEMEncryptorBuilder
import org.bouncycastle.operator.ContentSigner
import org.bouncycastle.operator.ContentVerifier
import org.bouncycastle.operator.ContentVerifierProvider
import org.bouncycastle.operator.DefaultAlgorithmNameFinder
import org.bouncycastle.operator.GenericKey
import org.bouncycastle.operator.OperatorCreationException
import org.bouncycastle.operator.OutputEncryptor
import org.bouncycastle.operator.RuntimeOperatorException
import org.bouncycastle.operator.bc.BcContentSignerBuilder
import org.bouncycastle.operator.bc.BcContentVerifierProviderBuilder
import org.bouncycastle.operator.jcajce.JcaContentVerifierProviderBuilder
import org.bouncycastle.pkcs.PKCS10CertificationRequestBuilder
import org.bouncycastle.pkcs.bc.BcPKCS12PBEOutputEncryptorBuilder
import org.bouncycastle.util.BigIntegers
import org.bouncycastle.util.io.TeeOutputStream
import org.xmlpull.v1.XmlPullParserException

import api.ClientBuilder
import appres.ResourceLoader
import app.ui2.NotificationHelper
import checks.Checks
import cipherhelper.CipherFactory
import compat.ColorResolver
import compat.ContextHelper
import app.device.DeviceClient
import app.device.KeyConstants
import encoder.StreamEncoderContext
import encoding.Encoder
import encoding.EncodingException
import encoding.ObjectEncoder
import fcm.ImageDownload
import fcm.NotificationFactory
import fingerprint.FingerprintUtils
import fonts.FontXmlParser
import fonts.ResourcesHelper
import inputcontent.ContentInfoSource
import keyset.KeysetAnnotations
import keyset.KeysetEntry
import keyset.KeysetInfo
import messaging.NotificationData
import notification.NotificationBuilder
import notification.PictureStyle
import notification.TextStyle
import rawsig.RawSignatureVerifier
import scheduler.TaskRegistry
import sigverify.SignatureVerifier
import tasks.PendingTask
import tasks.ResponseCallback
import tasks.TaskAwait
import tasks.TaskListener
import text.StringUtil
import typeface.TypefaceLoader
import viewmodel.EmptyExtras
import viewmodel.Extras
import viewmodel.ExtrasFactory
import viewmodel.MutableExtras

/**
 * Implements many library interfaces at once. Which of them gives a useful answer depends on the
 * constructor that built the instance, not on the interface type a caller holds.
 */
class MultiRoleObject : androidx.core.widget.l_2, ContentInfoSource, TaskListener, EACSignatureVerifier, EACSigner, ESTSourceConnectionListener<Any, Any>, PEMEncryptor, ContentSigner, ContentVerifier, ContentVerifierProvider, OutputEncryptor, CMSAttributeTableGenerator {

    companion object {
        /**
         * Exposed to Java as a plain static field because of JvmField, so any caller can read or
         * replace it without synchronisation.
         */
        @JvmField
        var instance: MultiRoleObject? = null

        /**
         * Resolves the styled attributes through the context and wraps the resulting TypedArray in
         * the kind-4 layout that the TypedArray accessors below expect. The caller must call
         * recycle once it has finished reading.
         */
        @JvmStatic
        fun obtain(context: Context, set: AttributeSet?, attrs: IntArray, defStyleAttr: Int, defStyleRes: Int): MultiRoleObject {
            return MultiRoleObject(context, context.obtainStyledAttributes(set, attrs, defStyleAttr, defStyleRes))
        }
    }

    // Selects which of the roles below this instance plays; the meaning of the three slots depends on it.
    @JvmField
    var kind: Int = 0
    /**
     * Slot one, typed by kind: for example a Context for kind 4, a Cipher for kinds 14 and 15, a
     * ViewModelStore for kind 7, a SignerOutputStream for kinds 22 and 23, and the signature array
     * for kind 25.
     */
    @JvmField
    var first: Any? = null
    /**
     * Slot two, typed by kind: for example the TypedArray for kind 4, the SecretKeySpec for kinds
     * 14 and 15, a LocationManager for kind 3, the Context for kind 13, and the ViewModelFactory
     * for kind 7.
     */
    @JvmField
    var second: Any? = null
    /**
     * Slot three, typed by kind: for example the GCM parameters for kind 14, the IV for kind 15,
     * the NotificationData for kind 13, the creation extras for kind 7, and the builder objects
     * used by the signer and verifier kinds.
     */
    @JvmField
    var third: Any? = null

    /**
     * Kinds 14 and 15 set up a cipher. Any other kind gets keyset-builder state for build(): an
     * empty entry list in first, empty annotations in second and no primary key ID in third. A
     * failure during cipher setup is swallowed and can leave slots null. Later encrypt or decrypt
     * calls then return null through their own catch blocks.
     */
    @Throws(IOException::class, InvalidAlgorithmParameterException::class, InvalidKeyException::class, NoSuchAlgorithmException::class, NoSuchPaddingException::class)
    constructor(kind: Int) {
        this.kind = kind
        // Kind 14 uses AES-GCM. The cipher is only created here; decryptString and encryptString
        // initialise it on every call with the key in second and the parameters in third.
        if (kind == 14) {
            try {
                val stream = ByteArrayOutputStream()
                try {
                    stream.write(ByteArray(0))
                    stream.write(KeyConstants.getEncodedValue())
                } catch (e: IOException) {
                    throw RuntimeException(e)
                }
                val keyBytes = stream.toByteArray()
                // The 16-byte GCM nonce is taken from the start of the same byte sequence that
                // supplies the 32-byte key.
                val iv = Arrays.copyOfRange(keyBytes, 0, 16)
                this.first = Cipher.getInstance("AES/GCM/NoPadding")
                this.second = SecretKeySpec(Arrays.copyOfRange(keyBytes, 0, 32), "AES")
                // 128 is the authentication-tag length in bits, so each ciphertext carries a
                // 16-byte tag after the encrypted bytes.
                this.third = GCMParameterSpec(128, iv)
                return
            } catch (e: Exception) {
                // Only the message is read, and it is then dropped. The instance keeps whatever
                // slots were assigned before the failure.
                e.message
                return
            }
        }
        // Kind 15 uses AES in CTS mode and is initialised for decryption here, once. This lets
        // decryptBase64Unkeyed call doFinal without calling init again.
        if (kind == 15) {
            try {
                val keyStream = ByteArrayOutputStream()
                keyStream.write(DeviceClient.emptyBytes())
                val baseIndex = KeyConstants.baseIndex
                keyStream.write(ByteArray(0))
                val keyBytes = Arrays.copyOfRange(keyStream.toByteArray(), 0, 32)
                this.first = Cipher.getInstance("AES/CTS/NoPadding")
                this.second = SecretKeySpec(keyBytes, "AES")
                val ivStream = ByteArrayOutputStream()
                try {
                    ivStream.write(DeviceClient.emptyBytes())
                    ivStream.write(KeyConstants.getEncodedValue())
                } catch (e: IOException) {
                    throw RuntimeException(e)
                }
                // The IV is the first 16 bytes of the stream, which is the AES block size.
                val iv = IvParameterSpec(Arrays.copyOfRange(ivStream.toByteArray(), 0, 16))
                this.third = iv
                (this.first as Cipher).init(Cipher.DECRYPT_MODE, this.second as SecretKeySpec, iv)
                return
            } catch (e: Exception) {
                e.message
                return
            }
        }
        // Any other kind gets keyset-builder state. build() consumes first and then nulls it.
        this.first = ArrayList<Any?>()
        this.second = KeysetAnnotations.EMPTY
        this.third = null
    }

    /**
     * Reads the TypedArray in second, so it works only with the kind-4 layout built by obtain or
     * by the Context-and-TypedArray constructor. The same holds for every TypedArray accessor
     * below.
     */
    fun hasValue(index: Int): Boolean {
        return (this.second as TypedArray).hasValue(index)
    }

    /**
     * Hands the TypedArray back to the framework. No TypedArray accessor may be called on this
     * instance afterwards.
     */
    fun recycle() {
        (this.second as TypedArray).recycle()
    }

    /**
     * Removes a callback that is registered in the map in third. A null callback throws
     * IllegalArgumentException. An unregistered callback returns early and is left untouched. A
     * registered one is also taken out of the CallbackList in first, and callback.d(null) runs in
     * the finally block even if that removal throws.
     */
    fun removeCallback(callback: androidx.mediarouter.app.r_2?) {
        if (callback == null) {
            throw IllegalArgumentException("callback must not be null")
        }
        // The map's removal result decides what happens next. For example, removing the same
        // callback a second time finds nothing, so the list removal and the d(null) call do not
        // run again.
        if ((this.third as ConcurrentHashMap<Any, Any>).remove(callback) == null) {
            return
        }
        try {
            (this.first as CallbackList).remove(callback)
        } finally {
            callback.d(null)
        }
    }

    /**
     * Has an empty body, so releasing changes no state in any role.
     */
    override
    fun onRelease() {
    }

    /**
     * In the content-info role, third holds the content URI, second the clip description and first
     * the fallback URI.
     */
    override
    fun getUri(): Uri? {
        return this.third as Uri?
    }

    override
    fun getClipDescription(): ClipDescription? {
        return this.second as ClipDescription?
    }

    /**
     * Returns null whatever the kind.
     */
    override
    fun getNullObject(): Any? {
        return null
    }

    override
    fun getFallbackUri(): Uri? {
        return this.first as Uri?
    }

    /**
     * Runs PemCrypt in encrypt mode. The helper and algorithm come by reflection from the
     * JcePEMEncryptorBuilder in third, the password chars from second and the IV bytes from first.
     * getIV returns the same first slot, so the IV that is reported matches the one used to
     * encrypt.
     */
    @Throws(PEMException::class)
    override
    fun encrypt(plain: ByteArray): ByteArray {
        return org.bouncycastle.openssl.jcajce.PemCrypt.crypt(true, builderField(JcePEMEncryptorBuilder::class.java, "helper") as JcaJceHelper, plain, this.second as CharArray, getAlgorithm(), this.first as ByteArray)
    }

    /**
     * Removes this entry's key from the registry's pending map while holding that map's lock, and
     * only then cancels the scheduled future. cancel(false) does not interrupt a run that is
     * already in progress.
     */
    override
    fun cancelTask(r: PendingTask) {
        val registry = this.first as TaskRegistry
        val key = this.second as String
        val scheduledFuture: Future<*> = this.third as ScheduledFuture<*>
        synchronized(registry.pending) {
            registry.pending.remove(key)
        }
        scheduledFuture.cancel(false)
    }

    /**
     * Requires first to still hold the entry list, so a second call throws IllegalStateException.
     * If third holds a primary key ID, some entry must carry it. For example, entries 5 and 9 with
     * primary 9 stop the loop at 9, while primary 7 exhausts the iterator and throws
     * GeneralSecurityException.
     */
    @Throws(GeneralSecurityException::class)
    fun build(): KeysetInfo {
        if (this.first == null) {
            throw IllegalStateException("cannot call build() twice")
        }
        val primaryKeyId = this.third as Int?
        if (primaryKeyId != null) {
            val iterator = (this.first as ArrayList<*>).iterator()
            // hasNext is checked before each next, so an empty entry list with a primary ID set
            // throws immediately.
            do {
                if (!iterator.hasNext()) {
                    throw GeneralSecurityException("primary key ID is not present in entries")
                }
            } while ((iterator.next() as KeysetEntry).keyId != primaryKeyId)
        }
        // The list is wrapped as an unmodifiable view. first is cleared right after, so this
        // instance no longer holds the list and cannot add entries to it.
        val info = KeysetInfo(this.second as KeysetAnnotations, Collections.unmodifiableList(this.first as ArrayList<Any?>), this.third as Int?)
        this.first = null
        return info
    }

    /**
     * Needs second to hold an X509Certificate and third a JcaContentVerifierProviderBuilder. A
     * composite algorithm ID is delegated to a provider built from the certificate's public key.
     * Any other ID gets a JCA Signature initialised for verification. When a raw NONEwith variant
     * can also be created, the result is a RawSignatureVerifier holding both; otherwise it is a
     * plain SignatureVerifier.
     */
    @Throws(OperatorCreationException::class)
    override
    fun get(algId: AlgorithmIdentifier): ContentVerifier {
        if (algId.algorithm.equals(MiscObjectIdentifiers.id_alg_composite)) {
            return (this.third as JcaContentVerifierProviderBuilder).build((this.second as X509Certificate).publicKey).get(algId)
        }
        // A lookup or key-initialisation failure becomes an OperatorCreationException that carries
        // the original cause.
        val signature: Signature = try {
            val sig = Signature.getInstance(DefaultAlgorithmNameFinder().getAlgorithmName(algId))
            sig.initVerify((this.second as X509Certificate).publicKey)
            sig
        } catch (sigEx: GeneralSecurityException) {
            throw OperatorCreationException("exception on setup: " + sigEx, sigEx)
        }
        // A null result here means no raw variant exists or it could not be initialised, and that
        // selects the plain verifier.
        val rawSignature = createRawSig(algId, (this.second as X509Certificate).publicKey)
        return if (rawSignature != null) {
            RawSignatureVerifier(this.third as JcaContentVerifierProviderBuilder, algId, signature, rawSignature)
        } else {
            SignatureVerifier(this.third as JcaContentVerifierProviderBuilder, algId, signature)
        }
    }

    /**
     * Reads the private algorithm field of the JcePEMEncryptorBuilder in third. encrypt passes the
     * same value to PemCrypt.
     */
    override
    fun getAlgorithm(): String? {
        return builderField(JcePEMEncryptorBuilder::class.java, "algorithm") as String?
    }

    /**
     * Answers per kind. Kind 22 reads the signer builder's sigAlgId and kind 23 returns the ID
     * stored in second. Kind 25 reports the composite algorithm. Any other kind builds a PBE
     * identifier from the output encryptor builder's algorithm OID and the PKCS12PBEParams in
     * first.
     */
    override
    fun getAlgorithmIdentifier(): AlgorithmIdentifier? {
        return when (this.kind) {
            22 -> builderField(BcContentSignerBuilder::class.java, "sigAlgId") as AlgorithmIdentifier?
            23 -> this.second as AlgorithmIdentifier?
            25 -> AlgorithmIdentifier(MiscObjectIdentifiers.id_alg_composite)
            else -> AlgorithmIdentifier(builderField(BcPKCS12PBEOutputEncryptorBuilder::class.java, "algorithm") as ASN1ObjectIdentifier, this.first as PKCS12PBEParams?)
        }
    }

    /**
     * Returns the certificate holder in first. hasAssociatedCertificate answers true without
     * checking whether that slot is null.
     */
    override
    fun getAssociatedCertificate(): X509CertificateHolder? {
        return this.first as X509CertificateHolder?
    }

    /**
     * Starts from the signed attributes produced by the SignerInfoGenerator in first. It adds a
     * signing-certificate attribute built from the ESS certificate ID in second, but only when the
     * table lacks one. Kind 28 uses the version-one attribute with ESSCertID; any other kind uses
     * the version-two attribute with ESSCertIDv2.
     */
    override
    fun getAttributes(parameters: Map<*, *>?): AttributeTable {
        if (this.kind == 28) {
            val attributes = (this.first as SignerInfoGenerator).signedAttributeTableGenerator.getAttributes(parameters)
            val attrId = PKCSObjectIdentifiers.id_aa_signingCertificate
            // AttributeTable.add returns a new table instead of changing the existing one, which
            // is why its result is what gets returned.
            return if (attributes.get(attrId) == null) {
                attributes.add(attrId, SigningCertificate(this.second as ESSCertID))
            } else {
                attributes
            }
        }
        val attributes2 = (this.first as SignerInfoGenerator).signedAttributeTableGenerator.getAttributes(parameters)
        val attrId2 = PKCSObjectIdentifiers.id_aa_signingCertificateV2
        return if (attributes2.get(attrId2) == null) {
            attributes2.add(attrId2, SigningCertificateV2(this.second as ESSCertIDv2))
        } else {
            attributes2
        }
    }

    /**
     * Returns the IV for the PEM encryptor role, which is the same bytes encrypt passes to
     * PemCrypt.
     */
    override
    fun getIV(): ByteArray? {
        return this.first as ByteArray?
    }

    /**
     * Pairs the same identifier as the default branch of getAlgorithmIdentifier with the password
     * from second, encoded by the PKCS#12 rule. Each char becomes two big-endian bytes, followed
     * by two zero bytes. For example, the password ab becomes 00 61 00 62 00 00, six bytes.
     */
    override
    fun getKey(): GenericKey {
        return GenericKey(AlgorithmIdentifier(builderField(BcPKCS12PBEOutputEncryptorBuilder::class.java, "algorithm") as ASN1ObjectIdentifier, this.first as PKCS12PBEParams?), PBEParametersGenerator.PKCS12PasswordToBytes(this.second as CharArray?))
    }

    /**
     * Returns the stream the caller writes the signed or verified data into. Kinds 17 and 18
     * return the JCA signature stream in second and kind 22 the signer stream in first. Kind 23
     * returns the same signer stream but throws when it is null. Other kinds return whatever
     * stream second holds, such as kind 25's tee over all its component signatures.
     */
    override
    fun getOutputStream(): OutputStream? {
        return when (this.kind) {
            17 -> this.second as org.bouncycastle.cms.jcajce.SignatureOutputStream?
            18 -> this.second as org.bouncycastle.cms.jcajce.SignatureOutputStream?
            22 -> this.first as SignerOutputStream?
            23 -> {
                val sOut = this.first as SignerOutputStream?
                if (sOut == null) {
                    throw IllegalStateException("verifier not initialised")
                }
                sOut
            }
            else -> this.second as OutputStream?
        }
    }

    /**
     * Kind 18 signs with the JCA Signature behind the stream in second. Any other kind asks the
     * lightweight signer inside the SignerOutputStream in first. Both paths wrap the checked
     * failure in RuntimeOperatorException, because this method declares no checked exception.
     */
    override
    fun getSignature(): ByteArray {
        return when (this.kind) {
            18 -> try {
                val signature = ((this.second as org.bouncycastle.cms.jcajce.SignatureOutputStream).signature as Signature).sign()
                // on() is true only for OIDs strictly below id_TA_ECDSA, not for that OID itself.
                // Those get the DER output converted to the plain r||s form.
                if ((this.first as ASN1ObjectIdentifier).on(EACObjectIdentifiers.id_TA_ECDSA)) {
                    plainSignature(signature)
                } else {
                    signature
                }
            } catch (e: SignatureException) {
                throw RuntimeOperatorException("exception obtaining signature: " + e.message, e)
            }
            else -> try {
                (this.first as SignerOutputStream).signer.generateSignature()
            } catch (e: CryptoException) {
                throw RuntimeOperatorException("exception obtaining signature: " + e.message, e)
            }
        }
    }

    /**
     * Both branches return the OID in first, so the kind does not change the result.
     */
    override
    fun getUsageIdentifier(): ASN1ObjectIdentifier? {
        return when (this.kind) {
            17 -> this.first as ASN1ObjectIdentifier?
            else -> this.first as ASN1ObjectIdentifier?
        }
    }

    /**
     * Kind 14 re-initialises the GCM cipher with the stored key and nonce on each call, then
     * decodes Base64 without line wrapping and decrypts while checking the tag. Characters at or
     * below space are trimmed from both ends, which removes the padding that encryptString adds.
     * For example, abc padded to 16 comes back as abc. Bad Base64, a tag mismatch or any other
     * failure returns null.
     */
    fun decryptString(encryptedText: String?): String? {
        return try {
            (this.first as Cipher).init(Cipher.DECRYPT_MODE, this.second as SecretKeySpec, this.third as GCMParameterSpec)
            val decrypted = (this.first as Cipher).doFinal(Base64.decode(encryptedText, Base64.NO_WRAP))
            String(decrypted).trim { it <= ' ' }
        } catch (e: Exception) {
            e.message
            null
        }
    }

    /**
     * Returns true whatever first holds.
     */
    override
    fun hasAssociatedCertificate(): Boolean {
        return true
    }

    /**
     * Kind 15 relies on the constructor having initialised the cipher for decryption. doFinal
     * resets the cipher to that initialised state, so repeated calls work without another init.
     * Any failure returns null.
     */
    fun decryptBase64Unkeyed(base64Text: String?): String? {
        return try {
            val decrypted = (this.first as Cipher).doFinal(Base64.decode(base64Text, Base64.NO_WRAP))
            String(decrypted).trim { it <= ' ' }
        } catch (e: Exception) {
            e.message
            null
        }
    }

    // Hidden strings are used as they are: no decoding.
    fun hiddenString(s: String): String {
        return s
    }

    /**
     * Builds a decrypting cipher for the algorithm in first, using the key in second and the
     * factory in third. Real parameters are loaded into AlgorithmParameters, looked up by the
     * mapped cipher name and otherwise by the OID string. For a few CBC algorithms a missing
     * implementation falls back to reading the parameters as a bare IV. Without parameters, three
     * 64-bit CBC ciphers get an IV of eight zero bytes.
     */
    @Throws(InvalidAlgorithmParameterException::class, InvalidKeyException::class, NoSuchAlgorithmException::class, NoSuchProviderException::class, CRMFException::class)
    fun createCipher(): Cipher {
        val cipher = (this.third as CipherFactory).createCipher((this.first as AlgorithmIdentifier).algorithm)
        val algorithmParameters = (this.first as AlgorithmIdentifier).parameters as ASN1Primitive?
        val algorithm = (this.first as AlgorithmIdentifier).algorithm
        // An ASN1Null parameter field is treated the same as having no parameters.
        if (algorithmParameters != null && algorithmParameters !is ASN1Null) {
            try {
                val factory = this.third as CipherFactory
                val name = CipherFactory.cipherNames.get(algorithm)
                val helper = factory.helper
                // Prefer the mapped cipher name, fall back to the OID itself.
                var parameters: AlgorithmParameters? = null
                if (name != null) {
                    try {
                        // A missing implementation under the mapped name is ignored, so the OID
                        // lookup below still gets a try.
                        parameters = helper.createAlgorithmParameters(name)
                    } catch (e1: NoSuchAlgorithmException) {
                    }
                }
                if (parameters == null) {
                    // A NoSuchAlgorithmException from this lookup is not caught here and reaches
                    // the fallback catch below.
                    parameters = helper.createAlgorithmParameters(algorithm.id)
                }
                try {
                    AlgorithmParametersUtils.loadParameters(parameters, algorithmParameters)
                } catch (e1: IOException) {
                    // Malformed parameter encodings surface as CRMFException and never reach
                    // cipher init.
                    throw CRMFException("error decoding algorithm parameters.", e1)
                }
                cipher.init(Cipher.DECRYPT_MODE, this.second as Key, parameters)
            } catch (e: NoSuchAlgorithmException) {
                // Only these five CBC algorithms may fall back to a bare IV. Any other algorithm
                // rethrows the original exception.
                if (!algorithm.equals(CMSAlgorithm.DES_EDE3_CBC) && !algorithm.equals(CMSAlgorithm.IDEA_CBC) && !algorithm.equals(CMSAlgorithm.AES128_CBC) && !algorithm.equals(CMSAlgorithm.AES192_CBC) && !algorithm.equals(CMSAlgorithm.AES256_CBC)) {
                    throw e
                }
                // getInstance throws if the parameters are not an OCTET STRING, so only a plain IV
                // encoding survives this path.
                cipher.init(Cipher.DECRYPT_MODE, this.second as Key, IvParameterSpec(ASN1OctetString.getInstance(algorithmParameters).octets))
            }
        } else if (!algorithm.equals(CMSAlgorithm.DES_EDE3_CBC) && !algorithm.equals(CMSAlgorithm.IDEA_CBC) && !algorithm.equals(CMSAlgorithm.CAST5_CBC)) {
            // Without parameters, any algorithm other than the three 64-bit CBC ciphers below is
            // initialised with the key alone, and the provider supplies any parameters it needs.
            cipher.init(Cipher.DECRYPT_MODE, this.second as Key)
        } else {
            // Eight bytes matches the 64-bit block size of DES-EDE3, IDEA and CAST5.
            cipher.init(Cipher.DECRYPT_MODE, this.second as Key, IvParameterSpec(ByteArray(8)))
        }
        return cipher
    }

    /**
     * Both maps in first and second and the optional encoder in third go into the context, but the
     * top-level lookup uses only the map in first. The lookup is keyed by the object's exact
     * runtime class. A subclass without its own entry therefore throws EncodingException, even
     * when its superclass has an encoder.
     */
    @Throws(IOException::class)
    fun writeEncoded(o: Any, out: ByteArrayOutputStream) {
        val map = this.first as Map<Any?, Any?>
        val context = StreamEncoderContext(out, map, this.second as Map<Any?, Any?>, this.third as ObjectEncoder?)
        val encoder: Encoder? = map.get(o.javaClass) as ObjectEncoder?
        if (encoder == null) {
            throw EncodingException("No encoder for " + o.javaClass)
        }
        encoder.encode(o, context)
    }

    /**
     * Kind 14 right-pads texts shorter than 16 characters with spaces to 16; for example, hi gets
     * 14 spaces. Longer texts are kept as they are. The text is UTF-8 encrypted and Base64 encoded
     * without line breaks. A null text throws inside the try, and like any other failure it
     * returns null.
     */
    fun encryptString(text: String?): String? {
        return try {
            val s = if (text!!.length < 16) String.format("%-16s", text) else text
            // A GCM cipher refuses a second encryption under the same key and IV: a fresh one each time.
            this.first = Cipher.getInstance("AES/GCM/NoPadding")
            (this.first as Cipher).init(Cipher.ENCRYPT_MODE, this.second as SecretKeySpec, this.third as GCMParameterSpec)
            // GCM appends the 16-byte tag. For example, a 16-byte input gives 32 bytes of
            // ciphertext, which becomes 44 Base64 characters.
            val encrypted = (this.first as Cipher).doFinal(s.toByteArray(charset("UTF8")))
            String(Base64.encode(encrypted, Base64.NO_WRAP))
        } catch (e: Exception) {
            e.message
            null
        }
    }

    /**
     * Kind 7 returns the model stored under tag when it is an instance of cls. Otherwise it
     * creates one through the factory in second, passing a copy of the extras in third with the
     * tag added under VIEW_MODEL_KEY. The new model is stored under tag, and onCleared runs on any
     * model it replaced, such as one of another class.
     */
    fun <T : ViewModel> getOrCreateViewModel(cls: Class<T>, tag: String): T {
        val existing = (this.first as ViewModelStore).map.get(tag)
        if (cls.isInstance(existing)) {
            if (existing == null) {
                throw NullPointerException("null cannot be cast to non-null type T of androidx.lifecycle.ViewModelProvider.get")
            }
            return existing as T
        }
        val extras = MutableExtras(this.third as Extras)
        extras.set(ViewModelKeys.VIEW_MODEL_KEY, tag)
        // A factory compiled without the extras overload throws AbstractMethodError here, and the
        // catch then retries the one-argument create.
        val created: T = try {
            (this.second as ViewModelFactory).create(cls, extras)
        } catch (e: AbstractMethodError) {
            (this.second as ViewModelFactory).create(cls)
        }
        val previous = (this.first as ViewModelStore).map.put(tag, created)
        if (previous != null) {
            previous.onCleared()
        }
        return created
    }

    fun getBoolean(index: Int, defValue: Boolean): Boolean {
        return (this.second as TypedArray).getBoolean(index, defValue)
    }

    /**
     * A non-zero resource reference goes through ResourceLoader first. The TypedArray's own value
     * is used when the attribute is unset, holds an inline color (resource ID 0), or the loader
     * returns null.
     */
    fun getColorStateList(index: Int): ColorStateList? {
        if ((this.second as TypedArray).hasValue(index)) {
            val resourceId = (this.second as TypedArray).getResourceId(index, 0)
            if (resourceId != 0) {
                val appCompatColorStateList = ResourceLoader.loadColorStateList(this.first as Context, resourceId)
                if (appCompatColorStateList != null) {
                    return appCompatColorStateList
                }
            }
        }
        return (this.second as TypedArray).getColorStateList(index)
    }

    /**
     * Works only when the source exposes the TLS-unique channel-binding value. It builds a CSR
     * from the builder in first, sets the challenge password to the Base64 of that value, and
     * signs it with the ContentSigner in second. The request body is replaced with the Base64 of
     * the DER request. Any other source, or one where the value is unavailable, throws
     * IOException.
     */
    @Throws(IOException::class)
    override
    fun onConnection(source: Source<Any>?, request: ESTRequest?): ESTRequest {
        if (source is TLSUniqueProvider) {
            if (source.isTLSUniqueAvailable()) {
                val builder = PKCS10CertificationRequestBuilder(this.first as PKCS10CertificationRequestBuilder)
                val stream = ByteArrayOutputStream()
                val tlsUnique = source.getTLSUnique()
                builder.setAttribute(PKCSObjectIdentifiers.pkcs_9_at_challengePassword, DERPrintableString(org.bouncycastle.util.encoders.Base64.toBase64String(tlsUnique)))
                // The Base64 text is split into 64-character lines, each ending in a newline. For
                // example, 200 characters give three lines of 64 and one of 8, which is 204 bytes.
                stream.write(org.bouncycastle.util.encoders.Base64.toBase64String(builder.build(this.second as ContentSigner).encoded).chunked(64).joinToString("\n", postfix = "\n").toByteArray())
                stream.flush()
                val requestBuilder = ESTRequestBuilder(request).withData(stream.toByteArray())
                requestBuilder.setHeader("Content-Type", "application/pkcs10")
                requestBuilder.setHeader("Content-Transfer-Encoding", "base64")
                // Content-Length is the byte count of the body just built, newlines included.
                requestBuilder.setHeader("Content-Length", stream.size().toLong().toString())
                return requestBuilder.build()
            }
        }
        throw IOException("Source does not supply TLS unique.")
    }

    fun getDimensionPixelOffset(index: Int, defValue: Int): Int {
        return (this.second as TypedArray).getDimensionPixelOffset(index, defValue)
    }

    fun getDimensionPixelSize(index: Int, defValue: Int): Int {
        return (this.second as TypedArray).getDimensionPixelSize(index, defValue)
    }

    /**
     * Follows the same order as getColorStateList, except that a null from ResourceLoader is
     * returned as it is. The TypedArray is used only when the attribute is unset or is not a
     * reference.
     */
    fun getDrawable(index: Int): Drawable? {
        if ((this.second as TypedArray).hasValue(index)) {
            val resourceId = (this.second as TypedArray).getResourceId(index, 0)
            if (resourceId != 0) {
                return ResourceLoader.loadDrawable(this.first as Context, resourceId)
            }
        }
        return (this.second as TypedArray).getDrawable(index)
    }

    /**
     * Loads through the app-compat drawable manager's loader while holding the manager's lock.
     * Unlike getDrawable, an unset or non-reference attribute returns null instead of falling back
     * to the TypedArray.
     */
    fun getCachedDrawable(index: Int): Drawable? {
        if ((this.second as TypedArray).hasValue(index)) {
            val resourceId = (this.second as TypedArray).getResourceId(index, 0)
            if (resourceId != 0) {
                val manager = androidx.appcompat.widget.AppCompatDrawableManager.get()
                val context = this.first as Context
                val drawable: Drawable? = synchronized(manager) {
                    manager.loader.getDrawable(context, resourceId, true)
                }
                return drawable
            }
        }
        return null
    }

    /**
     * Returns null without any callback when the attribute has no resource ID or the context is
     * restricted. Otherwise the value must be a path under res/. A cached typeface is returned at
     * once and XML families are handed to createFromFamily. Other files are loaded, cached and
     * reported through the callback. Parse or IO failures and paths outside res/ end in
     * onFontRetrievalFailed and null.
     */
    fun loadFont(index: Int, style: Int, callback: androidx.activity.result.FontCallback): Typeface? {
        val resourceId = (this.second as TypedArray).getResourceId(index, 0)
        if (resourceId == 0) {
            return null
        }
        // The TypedValue in third is created on first use and reused by later calls.
        if (this.third == null) {
            this.third = TypedValue()
        }
        val context = this.first as Context
        val value = this.third as TypedValue
        val typedValueCache = ResourcesHelper.typedValueCache
        if (!context.isRestricted) {
            val resources = context.resources
            resources.getValue(resourceId, value, true)
            val string = value.string
            if (string == null) {
                // A resource whose value has no string cannot be a file-backed font, so it throws
                // instead of failing through the callback.
                throw Resources.NotFoundException("Resource \"" + resources.getResourceName(resourceId) + "\" (" + Integer.toHexString(resourceId) + ") is not a Font: " + value)
            }
            val path = string.toString()
            if (path.startsWith("res/")) {
                val assetCookie = value.assetCookie
                val typefaceCache = TypefaceLoader.cache
                // The cache key includes resources, ID, path, asset cookie and style, so the same
                // file at another style is cached separately.
                var loaded = typefaceCache.get(TypefaceLoader.cacheKey(resources, resourceId, path, assetCookie, style)) as Typeface?
                if (loaded != null) {
                    callback.onFontRetrieved(loaded)
                    return loaded
                }
                try {
                    // The extension check is lowercased first, so .XML is treated as a font family
                    // too.
                    if (path.lowercase(Locale.getDefault()).endsWith(".xml")) {
                        val family = FontXmlParser.parse(resources.getXml(resourceId), resources)
                        if (family == null) {
                            callback.onFontRetrievalFailed()
                            return null
                        }
                        // The family path returns whatever createFromFamily gives; the callback is
                        // passed to it instead of being called here.
                        return TypefaceLoader.createFromFamily(context, family, resources, resourceId, path, value.assetCookie, style, callback)
                    }
                    loaded = TypefaceLoader.impl.createFromResource(context, resources, resourceId, path, style)
                    if (loaded != null) {
                        typefaceCache.put(TypefaceLoader.cacheKey(resources, resourceId, path, assetCookie, style), loaded)
                    }
                    if (loaded != null) {
                        callback.onFontRetrieved(loaded)
                    } else {
                        callback.onFontRetrievalFailed()
                    }
                    return loaded
                } catch (e: XmlPullParserException) {
                } catch (e: IOException) {
                }
            }
            // Reached for paths outside res/ and after an XML or IO failure above.
            callback.onFontRetrievalFailed()
        }
        return null
    }

    fun getInt(index: Int, defValue: Int): Int {
        return (this.second as TypedArray).getInt(index, defValue)
    }

    /**
     * Kind 3 returns the provider's last fix only when the provider is enabled. A disabled
     * provider, a missing location permission or any other exception gives null.
     */
    fun getLastKnownLocation(provider: String): Location? {
        try {
            if ((this.second as LocationManager).isProviderEnabled(provider)) {
                return (this.second as LocationManager).getLastKnownLocation(provider)
            }
        } catch (e: Exception) {
        }
        return null
    }

    /**
     * Kind 17 checks the JCA signature behind the stream in second; for OIDs below id_TA_ECDSA the
     * plain r||s input is first converted to DER. Kind 23 asks the lightweight signer. Other kinds
     * read the input as a DER sequence of bit strings, one per composite slot in first. They
     * return false if any present Signature rejects its element.
     */
    override
    fun verify(signature: ByteArray): Boolean {
        // i serves as the result flag for kind 17 and as the element index in the composite loop.
        var i = 0
        return when (this.kind) {
            17 -> {
                try {
                    if (!(this.first as ASN1ObjectIdentifier).on(EACObjectIdentifiers.id_TA_ECDSA)) {
                        return ((this.second as org.bouncycastle.cms.jcajce.SignatureOutputStream).signature as Signature).verify(signature)
                    }
                } catch (e: SignatureException) {
                    throw RuntimeOperatorException("exception obtaining signature: " + e.message, e)
                }
                try {
                    val derSignature = derSignature(signature)
                    // In this ECDSA branch a conversion or verification exception counts as false
                    // instead of propagating. For example, 64 bytes are split into r = bytes 0..31
                    // and s = bytes 32..63.
                    i = if (((this.second as org.bouncycastle.cms.jcajce.SignatureOutputStream).signature as Signature).verify(derSignature)) 1 else 0
                } catch (e: Exception) {
                }
                i != 0
            }
            23 -> (this.first as SignerOutputStream).signer.verifySignature(signature)
            else -> {
                var failed: Boolean
                try {
                    val sequence = ASN1Sequence.getInstance(signature)
                    failed = false
                    // Walks the sequence's elements and skips any whose slot holds no Signature. A
                    // rejection does not stop the loop, so every present signature is still
                    // checked.
                    while (i != sequence.size()) {
                        val signatures = this.first as Array<Signature?>
                        if (signatures[i] != null && !signatures[i]!!.verify(DERBitString.getInstance(sequence.getObjectAt(i)).bytes)) {
                            failed = true
                        }
                        i++
                    }
                } catch (e: SignatureException) {
                    throw RuntimeOperatorException("exception obtaining signature: " + e.message, e)
                }
                !failed
            }
        }
    }

    fun getResourceId(index: Int, defValue: Int): Int {
        return (this.second as TypedArray).getResourceId(index, defValue)
    }

    fun getString(index: Int): String? {
        return (this.second as TypedArray).getString(index)
    }

    /**
     * Unlike getString, getText keeps any styling spans of the attribute's text.
     */
    fun getText(index: Int): CharSequence? {
        return (this.second as TypedArray).getText(index)
    }

    /**
     * Kind 13 builds and posts a notification from the message data in third, using the context in
     * second and the executor in first. It returns true for no-UI messages or after posting. It
     * returns false, posting nothing, when this app's own process is foreground and the keyguard
     * is not restricting input.
     */
    fun showNotification(): Boolean {
        // A no-UI message counts as handled, so nothing is shown and the foreground check is
        // skipped.
        if ((this.third as NotificationData).getBoolean("gcm.n.noui")) {
            return true
        }
        // Skip showing when the app is in the foreground and the screen is unlocked.
        if (!((this.second as Context).getSystemService(Context.KEYGUARD_SERVICE) as KeyguardManager).inKeyguardRestrictedInputMode()) {
            val myPid = android.os.Process.myPid()
            val runningAppProcesses = ((this.second as Context).getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager).runningAppProcesses
            // Only this process's own entry matters; the loop stops at it whatever its importance.
            if (runningAppProcesses != null) {
                for (runningAppProcessInfo in runningAppProcesses) {
                    if (runningAppProcessInfo.pid == myPid) {
                        if (runningAppProcessInfo.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                            return false
                        }
                        break
                    }
                }
            }
        }
        val imageUrl = (this.third as NotificationData).getString("gcm.n.image")
        // A malformed image URL is dropped silently, and the notification is posted without a
        // picture.
        val download: ImageDownload? = if (!TextUtils.isEmpty(imageUrl)) {
            try {
                ImageDownload(URL(imageUrl))
            } catch (e: MalformedURLException) {
                null
            }
        } else {
            null
        }
        if (download != null) {
            val executorService = this.first as ExecutorService
            val responseCallback = ResponseCallback()
            // The download starts on the executor before the rest of the notification is built, so
            // fetching overlaps that work. Its task is awaited near the end.
            download.future = executorService.submit(androidx.appcompat.app.ResultRunnable(download, 9, responseCallback))
            download.task = responseCallback.task
        }
        val context = this.second as Context
        val data = this.third as NotificationData
        val packageManager = context.packageManager
        val packageName = context.packageName
        // The manifest meta-data bundle, or an empty bundle when the package lookup fails or there
        // is none. The default channel, icon and color come from it.
        val bundle: BaseBundle = run metaData@{
            try {
                val applicationInfo = packageManager.getApplicationInfo(packageName, PackageManager.GET_META_DATA)
                if (applicationInfo != null) {
                    val metaData = applicationInfo.metaData
                    if (metaData != null) {
                        return@metaData metaData
                    }
                }
            } catch (exception: PackageManager.NameNotFoundException) {
                exception.toString()
            }
            Bundle.EMPTY
        }
        val channelId = data.getString("gcm.n.android_channel_id")
        // On Android O or later, for apps targeting O or later, the message's channel is used if
        // it exists, then the manifest default if it exists. Otherwise a fallback channel is
        // created on first use, labelled from resources or Misc. Older devices or target SDKs get
        // null.
        val fallbackChannel: String? = run channel@{
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                try {
                    if (context.packageManager.getApplicationInfo(context.packageName, 0).targetSdkVersion < Build.VERSION_CODES.O) {
                        return@channel null
                    }
                } catch (e: PackageManager.NameNotFoundException) {
                    return@channel null
                }
                val notificationManager = context.getSystemService(NotificationManager::class.java)!!
                if (!TextUtils.isEmpty(channelId) && notificationManager.getNotificationChannel(channelId) != null) {
                    return@channel channelId
                }
                val string = bundle.getString("com.google.firebase.messaging.default_notification_channel_id")
                if (!TextUtils.isEmpty(string) && notificationManager.getNotificationChannel(string) != null) {
                    return@channel string
                }
                if (NotificationHelper.getFallbackChannel(notificationManager) == null) {
                    val identifier = context.resources.getIdentifier("fcm_fallback_notification_channel_label", "string", context.packageName)
                    notificationManager.createNotificationChannel(NotificationHelper.createFallbackChannel(if (identifier == 0) "Misc" else context.getString(identifier)))
                }
                return@channel "fcm_fallback_notification_channel"
            }
            null
        }
        val resources = context.resources
        val builder = NotificationBuilder(context, fallbackChannel)
        // Title and body come through getLocalizedString, which also receives the resources and
        // package name. Empty results leave the builder unchanged.
        val title = data.getLocalizedString(resources, packageName, "gcm.n.title")
        if (!TextUtils.isEmpty(title)) {
            builder.contentTitle = NotificationBuilder.limitLength(title)
        }
        val body = data.getLocalizedString(resources, packageName, "gcm.n.body")
        if (!TextUtils.isEmpty(body)) {
            builder.contentText = NotificationBuilder.limitLength(body)
            val textStyle = TextStyle()
            textStyle.bigText = NotificationBuilder.limitLength(body)
            builder.setStyle(textStyle)
        }
        val iconName = data.getString("gcm.n.icon")
        // The icon is tried in order: the named drawable, the named mipmap, the manifest default,
        // the app icon, and finally the system default app icon. Each candidate must pass
        // isValidIcon, so a name matching neither resource type falls through to the manifest
        // default.
        val iconResourceId: Int = run icon@{
            var identifier: Int
            if (!TextUtils.isEmpty(iconName)) {
                identifier = resources.getIdentifier(iconName, "drawable", packageName)
                if (identifier != 0 && NotificationFactory.isValidIcon(resources, identifier)) {
                    return@icon identifier
                }
                identifier = resources.getIdentifier(iconName, "mipmap", packageName)
                if (identifier != 0 && NotificationFactory.isValidIcon(resources, identifier)) {
                    return@icon identifier
                }
            }
            identifier = bundle.getInt("com.google.firebase.messaging.default_notification_icon", 0)
            if (identifier == 0 || !NotificationFactory.isValidIcon(resources, identifier)) {
                try {
                    identifier = packageManager.getApplicationInfo(packageName, 0).icon
                } catch (e: PackageManager.NameNotFoundException) {
                    e.toString()
                }
            }
            if (identifier == 0 || !NotificationFactory.isValidIcon(resources, identifier)) {
                identifier = android.R.drawable.sym_def_app_icon
            }
            identifier
        }
        builder.notification.icon = iconResourceId
        // sound2 takes precedence over sound when both are present.
        var sound = data.getString("gcm.n.sound2")
        if (TextUtils.isEmpty(sound)) {
            sound = data.getString("gcm.n.sound")
        }
        // An empty sound means silence. A name other than default with a matching raw resource
        // plays that file. default, or a name without such a resource, uses the system
        // notification sound.
        val uri: Uri? = if (TextUtils.isEmpty(sound)) {
            null
        } else if ("default" != sound && resources.getIdentifier(sound, "raw", packageName) != 0) {
            Uri.parse("android.resource://" + packageName + "/raw/" + sound)
        } else {
            RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION)
        }
        if (uri != null) {
            val soundNotification = builder.notification
            soundNotification.sound = uri
            // The legacy stream type and the notification-usage audio attributes are both set, so
            // the sound routes the same on old and new platform versions.
            soundNotification.audioStreamType = Notification.STREAM_DEFAULT
            soundNotification.audioAttributes = AudioAttributes.Builder().setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION).setUsage(AudioAttributes.USAGE_NOTIFICATION).build()
        }
        // The click target is an explicit click action limited to this package, else a view intent
        // for the Android link or the generic link. Failing both it is the launcher intent, which
        // can be null and then means no content intent.
        val clickAction = data.getString("gcm.n.click_action")
        val intent: Intent?
        if (!TextUtils.isEmpty(clickAction)) {
            intent = Intent(clickAction)
            intent.setPackage(packageName)
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        } else {
            var link = data.getString("gcm.n.link_android")
            if (TextUtils.isEmpty(link)) {
                link = data.getString("gcm.n.link")
            }
            val linkUri: Uri? = if (!TextUtils.isEmpty(link)) Uri.parse(link) else null
            if (linkUri != null) {
                intent = Intent(Intent.ACTION_VIEW)
                intent.setPackage(packageName)
                intent.setData(linkUri)
            } else {
                intent = packageManager.getLaunchIntentForPackage(packageName)
            }
        }
        val requestCode = NotificationFactory.requestCode
        val pendingIntent: PendingIntent?
        if (intent == null) {
            pendingIntent = null
        } else {
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
            val extras = Bundle(data.bundle)
            // Copies the message data without keys starting with google.c., gcm.n. or
            // gcm.notification., so only the custom payload reaches the opened activity.
            for (key in data.bundle.keySet()) {
                if (!key.startsWith("google.c.") && !key.startsWith("gcm.n.") && !key.startsWith("gcm.notification.")) {
                    continue
                }
                extras.remove(key)
            }
            intent.putExtras(extras)
            if (data.getBoolean("google.c.a.e")) {
                intent.putExtra("gcm.n.analytics_data", data.getAnalyticsBundle())
            }
            // Each PendingIntent takes a fresh request code from the shared counter, so intents
            // from different notifications do not match and replace each other.
            pendingIntent = PendingIntent.getActivity(context, requestCode.incrementAndGet(), intent, PendingIntent.FLAG_ONE_SHOT or PendingIntent.FLAG_IMMUTABLE)
        }
        builder.contentIntent = pendingIntent
        // A dismiss intent exists only when analytics is enabled. It wraps the dismiss action
        // inside a package-limited RECEIVE broadcast.
        val deleteIntent: PendingIntent? = if (!data.getBoolean("google.c.a.e")) {
            null
        } else {
            val dismissIntent = Intent("com.google.firebase.messaging.NOTIFICATION_DISMISS").putExtras(data.getAnalyticsBundle())
            PendingIntent.getBroadcast(context, requestCode.incrementAndGet(), Intent("com.google.android.c2dm.intent.RECEIVE").setPackage(context.packageName).putExtra("wrapped_intent", dismissIntent), PendingIntent.FLAG_ONE_SHOT or PendingIntent.FLAG_IMMUTABLE)
        }
        if (deleteIntent != null) {
            builder.notification.deleteIntent = deleteIntent
        }
        val colorName = data.getString("gcm.n.color")
        // A parsable color string wins. An unparsable or missing one falls back to the manifest
        // color resource, and a missing resource gives null, which leaves the builder's color
        // unchanged.
        val color: Int? = run color@{
            if (!TextUtils.isEmpty(colorName)) {
                try {
                    return@color Color.parseColor(colorName)
                } catch (iae: IllegalArgumentException) {
                }
            }
            val identifier = bundle.getInt("com.google.firebase.messaging.default_notification_color", 0)
            if (identifier != 0) {
                try {
                    val lock = ContextHelper.lock
                    ColorResolver.getColor(context, identifier)
                } catch (re: Resources.NotFoundException) {
                    null
                }
            } else {
                null
            }
        }
        if (color != null) {
            builder.color = color
        }
        // Sticky messages stay after being tapped; all others are auto-cancelled.
        builder.setAutoCancel(!data.getBoolean("gcm.n.sticky"))
        builder.localOnly = data.getBoolean("gcm.n.local_only")
        val ticker = data.getString("gcm.n.ticker")
        if (ticker != null) {
            builder.notification.tickerText = NotificationBuilder.limitLength(ticker)
        }
        var priority = data.getInteger("gcm.n.notification_priority")
        // Out-of-range priorities are ignored: valid values run from PRIORITY_MIN (-2) to
        // PRIORITY_MAX (2), so for example 3 keeps the builder's default.
        if (priority == null || priority < Notification.PRIORITY_MIN || priority > Notification.PRIORITY_MAX) {
            priority = null
        }
        if (priority != null) {
            builder.priority = priority
        }
        var visibility = data.getInteger("gcm.n.visibility")
        // Visibility must lie between VISIBILITY_SECRET (-1) and VISIBILITY_PUBLIC (1); any other
        // value is ignored.
        if (visibility == null || visibility < Notification.VISIBILITY_SECRET || visibility > Notification.VISIBILITY_PUBLIC) {
            visibility = null
        }
        if (visibility != null) {
            builder.visibility = visibility
        }
        var count = data.getInteger("gcm.n.notification_count")
        // A negative count is ignored, while 0 is accepted and set.
        if (count == null || count < 0) {
            count = null
        }
        if (count != null) {
            builder.number = count
        }
        val eventTime = data.getString("gcm.n.event_time")
        // An unparsable event time is ignored, and then no timestamp is shown.
        val eventTimeMillis: Long? = if (!TextUtils.isEmpty(eventTime)) {
            try {
                java.lang.Long.parseLong(eventTime)
            } catch (e: NumberFormatException) {
                NotificationData.describeKey("gcm.n.event_time")
                null
            }
        } else {
            null
        }
        if (eventTimeMillis != null) {
            builder.showWhen = true
            builder.notification.`when` = eventTimeMillis
        }
        val vibrate = data.getVibrateTimings()
        if (vibrate != null) {
            builder.notification.vibrate = vibrate
        }
        val lights = data.getLightSettings()
        if (lights != null) {
            // The settings hold color, on time and off time. The show-lights flag is set only when
            // both times are non-zero and is cleared otherwise; for example, 500 on and 0 off
            // clears it.
            val argb = lights[0]
            val onMs = lights[1]
            val offMs = lights[2]
            val lightNotification = builder.notification
            lightNotification.ledARGB = argb
            lightNotification.ledOnMS = onMs
            lightNotification.ledOffMS = offMs
            lightNotification.flags = (if (onMs != 0 && offMs != 0) Notification.FLAG_SHOW_LIGHTS else 0) or (Notification.FLAG_SHOW_LIGHTS.inv() and lightNotification.flags)
        }
        var defaults = if (data.getBoolean("gcm.n.default_sound")) Notification.DEFAULT_SOUND else 0
        if (data.getBoolean("gcm.n.default_vibrate_timings")) {
            defaults = defaults or Notification.DEFAULT_VIBRATE
        }
        if (data.getBoolean("gcm.n.default_light_settings")) {
            defaults = defaults or Notification.DEFAULT_LIGHTS
        }
        val notification = builder.notification
        notification.defaults = defaults
        // Default lights also force the show-lights flag on, even after the custom light handling
        // above cleared it.
        if ((defaults and Notification.DEFAULT_LIGHTS) != 0) {
            notification.flags = notification.flags or Notification.FLAG_SHOW_LIGHTS
        }
        val tag = data.getString("gcm.n.tag")
        // Without a tag, the uptime suffix makes each notification distinct. With a tag, a later
        // message carrying the same tag replaces the earlier one, because the ID passed to notify
        // is 0.
        val notificationTag = if (TextUtils.isEmpty(tag)) "FCM-Notification:" + SystemClock.uptimeMillis() else tag
        if (download != null) {
            try {
                val task = download.task
                Checks.notNull(task)
                // Waits at most five seconds. A null bitmap still applies the picture style, just
                // without a picture.
                val bitmap = TaskAwait.await(task, 5L, TimeUnit.SECONDS) as Bitmap?
                builder.setLargeIcon(bitmap)
                val pictureStyle = PictureStyle()
                val compat: IconCompat?
                if (bitmap == null) {
                    compat = null
                } else {
                    compat = IconCompat(1)
                    compat.mObj1 = bitmap
                }
                pictureStyle.picture = compat
                // The large icon for the expanded picture view is marked as explicitly set to
                // none.
                pictureStyle.largeIcon = null
                pictureStyle.largeIconSet = true
                builder.setStyle(pictureStyle)
            } catch (e: ExecutionException) {
                // A failed download is ignored, and the notification goes out without an image.
                Objects.toString(e.cause)
            } catch (e: InterruptedException) {
                // Interruption closes the download and restores the thread's interrupt flag, and
                // the notification is still posted.
                download.close()
                Thread.currentThread().interrupt()
            } catch (e: TimeoutException) {
                // On timeout the download is closed and posting continues without an image.
                download.close()
            }
        }
        ((this.second as Context).getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager).notify(notificationTag, 0, builder.build())
        return true
    }

    /**
     * Wraps the caller's stream in a Bouncy Castle CipherOutputStream. The block cipher comes by
     * reflection from the private engine field of the PKCS#12 output encryptor builder in third.
     */
    override
    fun getOutputStream(out: OutputStream?): OutputStream {
        return CipherOutputStream(out, builderField(BcPKCS12PBEOutputEncryptorBuilder::class.java, "engine") as BufferedBlockCipher)
    }

    // Splits a SPHINCS+ signature into its randomness, the first tree group and the layer group.
    constructor(n: Int, treeCount: Int, treePathLength: Int, layerCount: Int, layerPathLength: Int, layerWordCount: Int, signature: ByteArray) {
        // Reads in order: n bytes of randomness, then treeCount groups of a leaf and
        // treePathLength nodes, then layerCount groups of layerWordCount·n bytes and
        // layerPathLength nodes, every leaf and node n bytes long. For example, n=16, two trees
        // with path 3 and one layer of 4 words with path 2 need 16+2·64+96 = 240 bytes. A shorter
        // input fails earlier, inside System.arraycopy.
        this.kind = 27
        val randomness = ByteArray(n)
        this.first = randomness
        System.arraycopy(signature, 0, randomness, 0, n)
        val trees = arrayOfNulls<org.bouncycastle.pqc.crypto.sphincsplus.SignaturePart>(treeCount)
        this.second = trees
        var offset = n
        var t = 0
        while (t != treeCount) {
            val leaf = ByteArray(n)
            System.arraycopy(signature, offset, leaf, 0, n)
            offset += n
            val path = arrayOfNulls<ByteArray>(treePathLength)
            var p = 0
            while (p != treePathLength) {
                val node = ByteArray(n)
                path[p] = node
                System.arraycopy(signature, offset, node, 0, n)
                offset += n
                p++
            }
            trees[t] = org.bouncycastle.pqc.crypto.sphincsplus.SignaturePart(leaf, path)
            t++
        }
        val layers = arrayOfNulls<org.bouncycastle.pqc.crypto.sphincsplus.SignaturePart>(layerCount)
        this.third = layers
        var l = 0
        while (l != layerCount) {
            val length = layerWordCount * n
            val words = ByteArray(length)
            System.arraycopy(signature, offset, words, 0, length)
            offset += length
            val path = arrayOfNulls<ByteArray>(layerPathLength)
            var p = 0
            while (p != layerPathLength) {
                val node = ByteArray(n)
                path[p] = node
                System.arraycopy(signature, offset, node, 0, n)
                offset += n
                p++
            }
            layers[l] = org.bouncycastle.pqc.crypto.sphincsplus.SignaturePart(words, path)
            l++
        }
        // Bytes left over after the last layer are rejected here.
        if (offset != signature.size) {
            throw IllegalArgumentException("signature wrong length")
        }
    }

    /**
     * Kind 4 holds the context used to load resources in first and the TypedArray in second.
     */
    constructor(context: Context, typedArray: TypedArray) {
        this.kind = 4
        this.first = context
        this.second = typedArray
    }

    /**
     * Kind 3 keeps the context in first and the LocationManager in second, and stores a new
     * TwilightState in third.
     */
    constructor(context: Context, lm: LocationManager) {
        this.kind = 3
        this.third = TwilightState()
        this.first = context
        this.second = lm
    }

    /**
     * Kind 13 keeps the layout that showNotification reads: executor in first, context in second,
     * message data in third.
     */
    constructor(context: Context, data: NotificationData, executorService: ExecutorService) {
        this.kind = 13
        this.first = executorService
        this.second = context
        this.third = data
    }

    constructor(fragment: androidx.activity.result.d_2, tag: String, fingerprintUtils: FingerprintUtils) {
        this.kind = 1
        this.third = fragment
        this.first = tag
        this.second = fingerprintUtils
    }

    /**
     * Calls chain through the marker form to the extras form with empty extras, and each level
     * sets kind 7 again.
     */
    constructor(store: ViewModelStore, factory: ViewModelFactory) : this(store, factory, 0) {
        this.kind = 7
    }

    constructor(store: ViewModelStore, factory: ViewModelFactory, marker: Int) : this(store, factory, EmptyExtras.INSTANCE) {
        this.kind = 7
    }

    constructor(store: ViewModelStore, factory: ViewModelFactory, creationExtras: Extras) {
        this.kind = 7
        this.first = store
        this.second = factory
        this.third = creationExtras
    }

    /**
     * Uses the owner's default creation extras when it provides a default factory, and empty
     * extras otherwise.
     */
    constructor(owner: ViewModelStoreOwner, factory: ExtrasFactory) : this(owner.getViewModelStore(), factory, if (owner is androidx.lifecycle.HasDefaultViewModelProviderFactory) owner.getDefaultViewModelCreationExtras() else EmptyExtras.INSTANCE) {
        this.kind = 7
    }

    /**
     * Takes the slots in the order third, first, second, with kind last. The next constructor
     * takes them in slot order, and its marker is not stored.
     */
    constructor(third: Any?, first: Any?, second: Any?, kind: Int) {
        this.kind = kind
        this.third = third
        this.first = first
        this.second = second
    }

    constructor(first: Any?, second: Any?, third: Any?, kind: Int, marker: Int) {
        this.kind = kind
        this.first = first
        this.second = second
        this.third = third
    }

    /**
     * Kind 5 stores the runnable in first, a copy-on-write list in second and a hash map in third.
     */
    constructor(runnable: Runnable) {
        this.kind = 5
        this.second = CopyOnWriteArrayList<Any?>()
        this.third = HashMap<Any?, Any?>()
        this.first = runnable
    }

    /**
     * Kind 20 keeps the factory in third and two boundary strings built around the type. second is
     * the -----END line for that type.
     */
    constructor(factory: org.bouncycastle.jcajce.provider.asymmetric.x509.CertificateFactory, type: String) {
        this.kind = 20
        this.third = factory
        this.first = StringUtil.concat("", type, "-----")
        this.second = StringUtil.concat("-----END ", type, "-----")
    }

    constructor(factory: org.bouncycastle.jcajce.provider.asymmetric.x509.CertificateFactory, type: String, marker: Int) : this(factory, type) {
        this.kind = 20
    }

    /**
     * Kind 22 wraps the signer in a SignerOutputStream in first. getOutputStream and getSignature
     * therefore feed and finish the same signer.
     */
    constructor(builder: BcContentSignerBuilder, signer: Signer) {
        this.kind = 22
        this.third = builder
        this.second = signer
        this.first = SignerOutputStream(this.second as Signer)
    }

    /**
     * Kind 23 keeps the stream whose signer verify uses, the ID getAlgorithmIdentifier returns,
     * and the builder.
     */
    constructor(builder: BcContentVerifierProviderBuilder, algId: AlgorithmIdentifier, stream: SignerOutputStream) {
        this.kind = 23
        this.third = builder
        this.second = algId
        this.first = stream
    }

    /**
     * At least one slot must hold a Signature, or OperatorCreationException is thrown. Absent
     * slots stay null in first, and verify skips them. second becomes one stream that feeds every
     * present signature through nested tees; for example, slots null, A, B give a tee of A's
     * stream and B's stream.
     */
    @Throws(OperatorCreationException::class)
    constructor(builder: JcaContentVerifierProviderBuilder, signatures: Array<Signature?>) {
        this.kind = 25
        this.third = builder
        this.first = signatures
        var i = 0
        while (i < signatures.size && signatures[i] == null) {
            i++
        }
        if (i == signatures.size) {
            throw OperatorCreationException("no matching signature found in composite")
        }
        // Feed every present signature from one stream.
        this.second = OutputStreamFactory.createStream(signatures[i])
        i++
        while (i != signatures.size) {
            if (signatures[i] != null) {
                this.second = TeeOutputStream(this.second as OutputStream, OutputStreamFactory.createStream(signatures[i]))
            }
            i++
        }
    }

    /**
     * Kind 9 stores the client builder in first, the config in second and a fixed API name string
     * in third.
     */
    constructor(client: ClientBuilder, config: androidx.emoji2.text.c_2) {
        this.kind = 9
        this.third = "ClientTelemetry.API"
        this.first = client
        this.second = config
    }

    // Bouncy Castle keeps these builder fields private (no getter in BC 1.87): read from the builder in third.
    private fun builderField(type: Class<*>, name: String): Any? {
        // getDeclaredField sees only fields declared on that exact class and throws
        // NoSuchFieldException for an absent name. Field.get also requires third to be an instance
        // of that class.
        val field = type.getDeclaredField(name)
        field.isAccessible = true
        return field.get(this.third)
    }

    // The raw ("NONEwith...") signature for the same algorithm, or null; BC's own is private.
    private fun createRawSig(algId: AlgorithmIdentifier, key: PublicKey): Signature? {
        // Replaces everything before WITH with NONE; for example, SHA256WITHECDSA becomes
        // NONEWITHECDSA. A name without WITH makes substring throw, and like a missing algorithm
        // that yields null.
        return try {
            val name = DefaultAlgorithmNameFinder().getAlgorithmName(algId)
            val raw = Signature.getInstance("NONE" + name.substring(name.indexOf("WITH")))
            raw.initVerify(key)
            raw
        } catch (e: Exception) {
            null
        }
    }

    // ECDSA signature DER SEQUENCE {r, s} to plain r||s and back (BC keeps both private).
    private fun plainSignature(der: ByteArray): ByteArray {
        // Both halves are padded to the longer unsigned length. For example, a 32-byte r and a
        // 31-byte s give 64 bytes, with s left-padded by one zero byte.
        val sequence = ASN1Sequence.getInstance(der)
        val r = ASN1Integer.getInstance(sequence.getObjectAt(0)).value
        val s = ASN1Integer.getInstance(sequence.getObjectAt(1)).value
        val length = maxOf(BigIntegers.getUnsignedByteLength(r), BigIntegers.getUnsignedByteLength(s))
        return BigIntegers.asUnsignedByteArray(length, r) + BigIntegers.asUnsignedByteArray(length, s)
    }

    private fun derSignature(plain: ByteArray): ByteArray {
        // Splits the input into equal halves and ignores a final odd byte. For example, 65 bytes
        // read r from 0..31 and s from 32..63.
        val half = plain.size / 2
        return DERSequence(arrayOf<ASN1Encodable>(ASN1Integer(BigIntegers.fromUnsignedByteArray(plain, 0, half)), ASN1Integer(BigIntegers.fromUnsignedByteArray(plain, half, half)))).encoded
    }
}
