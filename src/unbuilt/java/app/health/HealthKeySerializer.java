/*
 * Converts AES-CMAC and HMAC keys and parameters to and from Tink proto serializations identified
 * by type URL. Each of the four interface methods switches on the final kind field. parseKey and
 * serializeKey move between a typed key and a KeySerialization record that carries the type URL,
 * proto bytes, output prefix type and id requirement. serializeParameters and parseParameters move
 * between parameters and a KeyDataProto held in a VariantHolder. The AES-CMAC branch of each
 * method answers to a different kind value, so a round trip uses separate instances, for example
 * 19 to serialize an AES-CMAC key and 20 to parse it back. The three static helpers are
 * independent casts and share no state.
 */
package app.health;

import holder.Buffer;

import android.health.connect.TimeRangeFilter;
import android.health.connect.datatypes.AggregationType;
import android.health.connect.datatypes.units.Mass;

import com.google.crypto.tink.shaded.protobuf.b0_2;
import com.google.crypto.tink.shaded.protobuf.g_2;
import com.google.crypto.tink.shaded.protobuf.n_2;
import com.google.crypto.tink.shaded.protobuf.t_2;

import keys.Key2;
import builder.KeyBuilder;
import builder.ParametersBuilder;
import mac.AesCmacKey;
import mac.AesCmacParameters;
import mac.HmacHashType;
import mac.HmacKey;
import mac.HmacParameters;
import mac.HmacVariant;
import converter.EnumConverters;
import converter.OutputPrefixConverter;
import secret.SecretBytes;
import crypto.Parameters;

import wear.data.KeySerialization;
import wear.data.KeySerializer;
import wear.data.ParametersSerializer;
import wear.data.ProtoKeySerializer;
import wear.data.ProtoParametersParser;
import wear.data.SerializationBase;
import wear.data.VariantHolder;

import java.security.GeneralSecurityException;

import proto.AesCmacKeyProto;
import proto.AesCmacParametersProto;
import proto.AesCmacKeyParamsProto;
import proto.HmacHashProto;
import proto.HmacKeyProto;
import proto.HmacParametersProto;
import proto.OutputPrefixProto;
import proto.HmacKeyParamsProto;
import proto.KeyMaterialType;
import proto.KeyDataBuilder;
import proto.KeyDataProto;

/**
 * Each method branches on kind. parseKey uses AES-CMAC only for 20, serializeParameters only for
 * 17, parseParameters only for 18 and serializeKey only for 19. Every other kind takes the HMAC
 * branch. For example, an instance built with 20 that calls serializeKey casts its argument to
 * HmacKey.
 */
public final class HealthKeySerializer implements ProtoKeySerializer, ProtoParametersParser, ParametersSerializer, KeySerializer {
    /**
     * Every method's switch reads this value, and it never changes after construction.
     */
    public final int kind;

    /**
     * There is no range check: any int is accepted, and a value outside 17 to 20, such as 0, sends
     * all four methods to the HMAC branch.
     */
    public HealthKeySerializer(int kind) {
        this.kind = kind;
    }

    /**
     * These helpers are unchecked casts: a wrong runtime type throws ClassCastException.
     */
    public static TimeRangeFilter asTimeRangeFilter(Object obj) {
        return (TimeRangeFilter) obj;
    }

    public static AggregationType asAggregationType(Object obj) {
        return (AggregationType) obj;
    }

    public static Mass asMass(Object obj) {
        return (Mass) obj;
    }

    @Override // wear.data.ProtoKeySerializer
    public final Key2 parseKey(SerializationBase serializationBase) throws GeneralSecurityException {
        // The cast is unchecked, so any SerializationBase that is not a KeySerialization throws
        // ClassCastException before the kind switch runs.
        KeySerialization keySerialization = (KeySerialization) serializationBase;
        switch (this.kind) {
            case 20:
                // The type URL check sits outside the try, so a mismatch surfaces as
                // IllegalArgumentException and is not converted to GeneralSecurityException.
                if (!keySerialization.typeUrl.equals("type.googleapis.com/google.crypto.tink.AesCmacKey")) {
                    throw new IllegalArgumentException("Wrong type URL in call to AesCmacProtoSerialization.parseKey");
                }
                try {
                    // parseFrom decodes the stored value bytes. Malformed bytes raise b0_2, which
                    // the catch below turns into GeneralSecurityException.
                    AesCmacKeyProto aesCmacKeyProto = AesCmacKeyProto.parseFrom(keySerialization.value, n_2.a());
                    // The version error is thrown inside the try but is not caught there, so it
                    // propagates with its own message.
                    if (aesCmacKeyProto.getVersion() == 0) {
                        // The AES-CMAC parameters are assembled first because the key builder
                        // below needs them.
                        KeyBuilder keyBuilder = AesCmacParameters.builder();
                        // Key size comes from the length of the stored key bytes, not from a
                        // separate field. A 16-byte key value yields key size 16, and a 32-byte
                        // one yields 32.
                        keyBuilder.setKeySize(aesCmacKeyProto.getKeyValue().size());
                        keyBuilder.setTagSize(aesCmacKeyProto.getParams().getTagSize());
                        // The variant comes from the serialization's output prefix type, not from
                        // the proto.
                        keyBuilder.payload = OutputPrefixConverter.fromProto(keySerialization.outputPrefixType);
                        AesCmacParameters aesCmacParameters = keyBuilder.buildParameters();
                        // A second builder assembles the key itself from the parameters just
                        // built, the key bytes and the id requirement.
                        KeyBuilder aesCmacKeyBuilder = new KeyBuilder(10, false);
                        aesCmacKeyBuilder.payload = null;
                        aesCmacKeyBuilder.idRequirement = null;
                        aesCmacKeyBuilder.parameters = aesCmacParameters;
                        // The proto key bytes are copied into SecretBytes inside a Buffer.
                        // serializeKey later reads key bytes by casting keyBytes.value to
                        // SecretBytes.
                        aesCmacKeyBuilder.payload = new Buffer(SecretBytes.copyFrom(aesCmacKeyProto.getKeyValue().g()), 26);
                        // idRequirement is copied from the serialization record, not read from the
                        // proto.
                        aesCmacKeyBuilder.idRequirement = keySerialization.idRequirement;
                        return aesCmacKeyBuilder.buildAesCmacKey();
                    }
                    throw new GeneralSecurityException("Only version 0 keys are accepted");
                } catch (b0_2 | IllegalArgumentException unused) {
                    throw new GeneralSecurityException("Parsing AesCmacKey failed");
                }
            default:
                // Mirrors the AES-CMAC branch and also reads the hash type. Hash and variant go
                // through EnumConverters rather than OutputPrefixConverter.
                if (!keySerialization.typeUrl.equals("type.googleapis.com/google.crypto.tink.HmacKey")) {
                    throw new IllegalArgumentException("Wrong type URL in call to HmacProtoSerialization.parseKey");
                }
                try {
                    HmacKeyProto hmacKeyProto = HmacKeyProto.parseFrom(keySerialization.value, n_2.a());
                    if (hmacKeyProto.getVersion() == 0) {
                        ParametersBuilder parametersBuilder = HmacParameters.builder();
                        // As in the AES-CMAC branch, key size is the byte length of the stored key
                        // value, so a 64-byte value gives key size 64.
                        parametersBuilder.keySize = hmacKeyProto.getKeyValue().size();
                        parametersBuilder.tagSize = hmacKeyProto.getParams().getTagSize();
                        // The hash type is read from the nested params, which is where
                        // serializeKey's HMAC branch writes it.
                        parametersBuilder.hashType = (HmacHashType) EnumConverters.HASH_TYPES.fromProto(hmacKeyProto.getParams().getHash());
                        parametersBuilder.variant = (HmacVariant) EnumConverters.VARIANTS.fromProto(keySerialization.outputPrefixType);
                        HmacParameters hmacParameters = parametersBuilder.build();
                        // The key builder receives the parameters, key bytes and id requirement in
                        // the same order as in the AES-CMAC branch.
                        KeyBuilder keyBuilder2 = new KeyBuilder(12, false);
                        keyBuilder2.payload = null;
                        keyBuilder2.idRequirement = null;
                        keyBuilder2.parameters = hmacParameters;
                        keyBuilder2.payload = new Buffer(SecretBytes.copyFrom(hmacKeyProto.getKeyValue().g()), 26);
                        keyBuilder2.idRequirement = keySerialization.idRequirement;
                        return keyBuilder2.buildHmacKey();
                    }
                    throw new GeneralSecurityException("Only version 0 keys are accepted");
                } catch (b0_2 | IllegalArgumentException unused2) {
                    throw new GeneralSecurityException("Parsing HmacKey failed");
                }
        }
    }

    /**
     * Writes a KeyDataProto whose value is the serialized parameters proto and whose output prefix
     * type carries the variant. Unlike serializeKey, it records no id requirement. parseParameters
     * reads the result back.
     */
    @Override // wear.data.ParametersSerializer
    public final VariantHolder serializeParameters(Parameters parameters) throws GeneralSecurityException {
        switch (this.kind) {
            case 17:
                // The cast is unchecked, so with kind 17 an argument that is not AesCmacParameters
                // throws ClassCastException.
                AesCmacParameters aesCmacParameters = (AesCmacParameters) parameters;
                KeyDataBuilder keyDataBuilder = KeyDataProto.newBuilder();
                keyDataBuilder.setTypeUrl("type.googleapis.com/google.crypto.tink.AesCmacKey");
                t_2 aesCmacParametersProtoBuilder = AesCmacParametersProto.newBuilder();
                t_2 keyParamsBuilder = AesCmacKeyParamsProto.newBuilder();
                int aesCmacTagSize = aesCmacParameters.tagSize;
                // e() runs before every write to the builder's message d, and b() returns the
                // built message. Any new field must follow the same order.
                keyParamsBuilder.e();
                AesCmacKeyParamsProto.setTagSize((AesCmacKeyParamsProto) keyParamsBuilder.d, aesCmacTagSize);
                AesCmacKeyParamsProto aesCmacKeyParamsProto = (AesCmacKeyParamsProto) keyParamsBuilder.b();
                aesCmacParametersProtoBuilder.e();
                AesCmacParametersProto.setParams((AesCmacParametersProto) aesCmacParametersProtoBuilder.d, aesCmacKeyParamsProto);
                // Key size is written at the top level of the parameters proto, beside the nested
                // params, which is where parseParameters reads it.
                int aesCmacKeySize = aesCmacParameters.keySize;
                aesCmacParametersProtoBuilder.e();
                AesCmacParametersProto.setKeySize((AesCmacParametersProto) aesCmacParametersProtoBuilder.d, aesCmacKeySize);
                // The value is the serialized bytes of the finished parameters proto, so every
                // field must be set before this call.
                keyDataBuilder.setValue(((AesCmacParametersProto) aesCmacParametersProtoBuilder.b()).f());
                // The variant becomes the record's output prefix type, and parseParameters maps it
                // back with OutputPrefixConverter.fromProto.
                keyDataBuilder.setOutputPrefixType(OutputPrefixConverter.toProto(aesCmacParameters.variant));
                return VariantHolder.create((KeyDataProto) keyDataBuilder.b());
            default:
                HmacParameters hmacParameters = (HmacParameters) parameters;
                KeyDataBuilder keyDataBuilder2 = KeyDataProto.newBuilder();
                keyDataBuilder2.setTypeUrl("type.googleapis.com/google.crypto.tink.HmacKey");
                t_2 hmacParametersProtoBuilder = HmacParametersProto.newBuilder();
                t_2 hmacKeyParamsProtoBuilder = HmacKeyParamsProto.newBuilder();
                int hmacTagSize = hmacParameters.tagSize;
                hmacKeyParamsProtoBuilder.e();
                HmacKeyParamsProto.setTagSize((HmacKeyParamsProto) hmacKeyParamsProtoBuilder.d, hmacTagSize);
                // The hash type is converted to its proto enum and stored in the nested params
                // alongside the tag size.
                HmacHashProto hashType = (HmacHashProto) EnumConverters.HASH_TYPES.toProto(hmacParameters.hashType);
                hmacKeyParamsProtoBuilder.e();
                HmacKeyParamsProto.setHash((HmacKeyParamsProto) hmacKeyParamsProtoBuilder.d, hashType);
                HmacKeyParamsProto hmacKeyParamsProto = (HmacKeyParamsProto) hmacKeyParamsProtoBuilder.b();
                hmacParametersProtoBuilder.e();
                HmacParametersProto.setParams((HmacParametersProto) hmacParametersProtoBuilder.d, hmacKeyParamsProto);
                int hmacKeySize = hmacParameters.keySize;
                hmacParametersProtoBuilder.e();
                HmacParametersProto.setKeySize((HmacParametersProto) hmacParametersProtoBuilder.d, hmacKeySize);
                keyDataBuilder2.setValue(((HmacParametersProto) hmacParametersProtoBuilder.b()).f());
                // HMAC variants map through EnumConverters.VARIANTS, the same table
                // parseParameters uses to map them back.
                keyDataBuilder2.setOutputPrefixType((OutputPrefixProto) EnumConverters.VARIANTS.toProto(hmacParameters.variant));
                return VariantHolder.create((KeyDataProto) keyDataBuilder2.b());
        }
    }

    /**
     * Reverses serializeParameters by checking the type URL, decoding the value bytes and
     * rebuilding the parameters. A wrong URL throws IllegalArgumentException naming the URL it
     * found, outside any try.
     */
    @Override // wear.data.ProtoParametersParser
    public final Parameters parseParameters(VariantHolder variantHolder) throws GeneralSecurityException {
        switch (this.kind) {
            case 18:
                // The holder's second field must hold a KeyDataProto, and anything else throws
                // ClassCastException.
                KeyDataProto keyDataProto = (KeyDataProto) variantHolder.second;
                if (keyDataProto.getTypeUrl().equals("type.googleapis.com/google.crypto.tink.AesCmacKey")) {
                    try {
                        // This branch reads no version field. Only b0_2 is caught, so an
                        // IllegalArgumentException raised while building propagates unchanged.
                        AesCmacParametersProto aesCmacParametersProto = AesCmacParametersProto.parseFrom(keyDataProto.getValue(), n_2.a());
                        KeyBuilder keyBuilder = AesCmacParameters.builder();
                        // Here the key size comes from the stored keySize field, because a
                        // parameters proto holds no key bytes to measure.
                        keyBuilder.setKeySize(aesCmacParametersProto.getKeySize());
                        keyBuilder.setTagSize(aesCmacParametersProto.getParams().getTagSize());
                        // As in serializeParameters, the variant travels in the KeyDataProto's
                        // output prefix type, not inside the parameters proto.
                        keyBuilder.payload = OutputPrefixConverter.fromProto(keyDataProto.getOutputPrefixType());
                        return keyBuilder.buildParameters();
                    } catch (b0_2 e) {
                        throw new GeneralSecurityException("Parsing AesCmacParameters failed: ", e);
                    }
                }
                throw new IllegalArgumentException("Wrong type URL in call to AesCmacProtoSerialization.parseParameters: " + keyDataProto.getTypeUrl());
            default:
                KeyDataProto keyDataProto2 = (KeyDataProto) variantHolder.second;
                if (!keyDataProto2.getTypeUrl().equals("type.googleapis.com/google.crypto.tink.HmacKey")) {
                    throw new IllegalArgumentException("Wrong type URL in call to HmacProtoSerialization.parseParameters: " + keyDataProto2.getTypeUrl());
                }
                try {
                    HmacParametersProto hmacParametersProto = HmacParametersProto.parseFrom(keyDataProto2.getValue(), n_2.a());
                    // Only version 0 is accepted. The error thrown for other versions is not
                    // caught by the catch below and reports the version it found.
                    if (hmacParametersProto.getVersion() == 0) {
                        ParametersBuilder parametersBuilder = HmacParameters.builder();
                        // Key size and tag size come from the stored fields, so a stored key size
                        // of 32 and tag size of 16 produce parameters carrying 32 and 16.
                        parametersBuilder.keySize = hmacParametersProto.getKeySize();
                        parametersBuilder.tagSize = hmacParametersProto.getParams().getTagSize();
                        parametersBuilder.hashType = (HmacHashType) EnumConverters.HASH_TYPES.fromProto(hmacParametersProto.getParams().getHash());
                        parametersBuilder.variant = (HmacVariant) EnumConverters.VARIANTS.fromProto(keyDataProto2.getOutputPrefixType());
                        return parametersBuilder.build();
                    }
                    throw new GeneralSecurityException("Parsing HmacParameters failed: unknown Version " + hmacParametersProto.getVersion());
                } catch (b0_2 e2) {
                    throw new GeneralSecurityException("Parsing HmacParameters failed: ", e2);
                }
        }
    }

    /**
     * Builds the key proto from the nested params and the raw key bytes, then serializes it. The
     * result is wrapped with the type URL, SYMMETRIC material type, output prefix and id
     * requirement in a KeySerialization that parseKey reads field by field.
     */
    @Override // wear.data.KeySerializer
    public final KeySerialization serializeKey(Key2 key) throws GeneralSecurityException {
        switch (this.kind) {
            case 19:
                // The cast is unchecked, so with kind 19 the argument must be an AesCmacKey.
                AesCmacKey aesCmacKey = (AesCmacKey) key;
                t_2 aesCmacKeyProtoBuilder = AesCmacKeyProto.newBuilder();
                AesCmacParameters aesCmacParameters = aesCmacKey.parameters;
                t_2 aesCmacKeyParamsProtoBuilder = AesCmacKeyParamsProto.newBuilder();
                int aesCmacTagSize = aesCmacParameters.tagSize;
                aesCmacKeyParamsProtoBuilder.e();
                AesCmacKeyParamsProto.setTagSize((AesCmacKeyParamsProto) aesCmacKeyParamsProtoBuilder.d, aesCmacTagSize);
                // The params message is built before it is set on the key proto, so the tag size
                // must already be written by this point.
                AesCmacKeyParamsProto keyParams2 = (AesCmacKeyParamsProto) aesCmacKeyParamsProtoBuilder.b();
                aesCmacKeyProtoBuilder.e();
                AesCmacKeyProto.setParams((AesCmacKeyProto) aesCmacKeyProtoBuilder.d, keyParams2);
                // The whole byte array, offset 0 to its length, is wrapped as the proto key value.
                byte[] rawKeyBytes2 = ((SecretBytes) aesCmacKey.keyBytes.value).toByteArray();
                g_2 valueStr = com.google.crypto.tink.shaded.protobuf.h_2.d(rawKeyBytes2, 0, rawKeyBytes2.length);
                aesCmacKeyProtoBuilder.e();
                AesCmacKeyProto.setKeyValue((AesCmacKeyProto) aesCmacKeyProtoBuilder.d, valueStr);
                // Tag size and hash live in the nested params. The key size is not stored;
                // parseKey recovers it from the byte length of this key value.
                g_2 value = ((AesCmacKeyProto) aesCmacKeyProtoBuilder.b()).f();
                // AES-CMAC maps its variant through OutputPrefixConverter, which matches the
                // fromProto call in parseKey.
                OutputPrefixProto prefix2 = OutputPrefixConverter.toProto(aesCmacKey.parameters.variant);
                // idRequirement is passed through as is. The returned serialization keeps the same
                // value that parseKey later copies back onto the key.
                Integer num2 = aesCmacKey.idRequirement;
                return KeySerialization.create("type.googleapis.com/google.crypto.tink.AesCmacKey", value, KeyMaterialType.SYMMETRIC, prefix2, num2);
            default:
                // The cast is unchecked, so any kind other than 19 expects an HmacKey here.
                HmacKey hmacKey = (HmacKey) key;
                t_2 hmacKeyProtoBuilder = HmacKeyProto.newBuilder();
                HmacParameters hmacParameters = hmacKey.parameters;
                t_2 hmacKeyParamsProtoBuilder = HmacKeyParamsProto.newBuilder();
                int hmacTagSize = hmacParameters.tagSize;
                hmacKeyParamsProtoBuilder.e();
                HmacKeyParamsProto.setTagSize((HmacKeyParamsProto) hmacKeyParamsProtoBuilder.d, hmacTagSize);
                // The hash type is stored next to the tag size in the nested params, so parseKey
                // can pass it to the HMAC parameters builder.
                HmacHashProto hashType = (HmacHashProto) EnumConverters.HASH_TYPES.toProto(hmacParameters.hashType);
                hmacKeyParamsProtoBuilder.e();
                HmacKeyParamsProto.setHash((HmacKeyParamsProto) hmacKeyParamsProtoBuilder.d, hashType);
                HmacKeyParamsProto keyParams = (HmacKeyParamsProto) hmacKeyParamsProtoBuilder.b();
                hmacKeyProtoBuilder.e();
                HmacKeyProto.setParams((HmacKeyProto) hmacKeyProtoBuilder.d, keyParams);
                // The key bytes go into the proto unchanged, and their length, for example 32,
                // becomes the key size when parseKey rebuilds the key.
                byte[] rawKeyBytes = ((SecretBytes) hmacKey.keyBytes.value).toByteArray();
                g_2 key2 = com.google.crypto.tink.shaded.protobuf.h_2.d(rawKeyBytes, 0, rawKeyBytes.length);
                hmacKeyProtoBuilder.e();
                HmacKeyProto.setKeyValue((HmacKeyProto) hmacKeyProtoBuilder.d, key2);
                g_2 keyMaterial = ((HmacKeyProto) hmacKeyProtoBuilder.b()).f();
                // Output prefix mapping uses EnumConverters.VARIANTS here and
                // OutputPrefixConverter in the AES-CMAC branch. The parse side must use the same
                // converter for each key type.
                OutputPrefixProto prefix = (OutputPrefixProto) EnumConverters.VARIANTS.toProto(hmacKey.parameters.variant);
                // A null idRequirement passes through as null, and parseKey copies whatever value
                // the record carries back onto the rebuilt key.
                Integer num = hmacKey.idRequirement;
                return KeySerialization.create("type.googleapis.com/google.crypto.tink.HmacKey", keyMaterial, KeyMaterialType.SYMMETRIC, prefix, num);
        }
    }
}
