/*
 * Holds one installation record as an immutable value: id, registration status, auth and refresh
 * tokens, expiry, creation time and an error text. toBuilder copies all seven fields into a
 * Builder for making an altered copy. equals and hashCode both cover every field and treat null
 * fields as equal to null, so they stay consistent. toString writes each field by name, turning
 * the status into text with ErrorLogger.statusName.
 */
package app.install;

import common.ErrorLogger;

public final class PersistedInstallationEntry {
  /**
   * Assigned 0 in the static block below.
   */
  public static final int NOT_SET;

  public final String firebaseInstallationId;

  /**
   * Kept as a plain int; its text form comes from ErrorLogger.statusName.
   */
  public final int registrationStatus;

  public final String authToken;

  public final String refreshToken;

  public final long expiresInSecs;

  public final long tokenCreationEpochInSecs;

  public final String fisError;

  static {
    NOT_SET = 0;
    // Builds an entry with status 1 and zero expiry and creation time through the Builder.
    Builder builder = new Builder();
    builder.tokenCreationEpochInSecs = 0L;
    builder.setRegistrationStatus(1);
    builder.expiresInSecs = 0L;
    builder.build();
  }

  public PersistedInstallationEntry(String firebaseInstallationId, int registrationStatus, String authToken, String refreshToken, long expiresInSecs, long tokenCreationEpochInSecs, String fisError) {
    this.firebaseInstallationId = firebaseInstallationId;
    this.registrationStatus = registrationStatus;
    this.authToken = authToken;
    this.refreshToken = refreshToken;
    this.expiresInSecs = expiresInSecs;
    this.tokenCreationEpochInSecs = tokenCreationEpochInSecs;
    this.fisError = fisError;
  }

  public final Builder toBuilder() {
    // Copies every field, so building it unchanged gives an entry equal to this one.
    Builder builder = new Builder(0);
    builder.firebaseInstallationId = this.firebaseInstallationId;
    builder.registrationStatus = this.registrationStatus;
    builder.authToken = this.authToken;
    builder.refreshToken = this.refreshToken;
    builder.expiresInSecs = this.expiresInSecs;
    builder.tokenCreationEpochInSecs = this.tokenCreationEpochInSecs;
    builder.fisError = this.fisError;
    return builder;
  }

  @Override
  public final boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    if (o instanceof PersistedInstallationEntry) {
      PersistedInstallationEntry that = (PersistedInstallationEntry) o;
      // Compares field by field; two null strings match, while a null and a non-null string never
      // do.
      return (this.firebaseInstallationId == null
              ? that.firebaseInstallationId == null
              : this.firebaseInstallationId.equals(that.firebaseInstallationId))
          && this.registrationStatus == that.registrationStatus
          && (this.authToken == null
              ? that.authToken == null
              : this.authToken.equals(that.authToken))
          && (this.refreshToken == null
              ? that.refreshToken == null
              : this.refreshToken.equals(that.refreshToken))
          && this.expiresInSecs == that.expiresInSecs
          && this.tokenCreationEpochInSecs == that.tokenCreationEpochInSecs
          && (this.fisError == null
              ? that.fisError == null
              : this.fisError.equals(that.fisError));
    }
    return false;
  }

  @Override
  public final int hashCode() {
    // Multiplies by 1000003 before folding in each field with XOR, in the same field order equals
    // uses.
    int h = 1;
    h *= 1000003;
    h ^= (this.firebaseInstallationId == null) ? 0 : this.firebaseInstallationId.hashCode();
    h *= 1000003;
    h ^= this.registrationStatus;
    h *= 1000003;
    h ^= (this.authToken == null) ? 0 : this.authToken.hashCode();
    h *= 1000003;
    h ^= (this.refreshToken == null) ? 0 : this.refreshToken.hashCode();
    h *= 1000003;
    // Folds a long into an int by XORing its high and low halves: 1L << 32 gives (1L << 32) ^ 1,
    // whose int cast is 1.
    h ^= (int) (this.expiresInSecs ^ (this.expiresInSecs >>> 32));
    h *= 1000003;
    h ^= (int) (this.tokenCreationEpochInSecs ^ (this.tokenCreationEpochInSecs >>> 32));
    h *= 1000003;
    h ^= (this.fisError == null) ? 0 : this.fisError.hashCode();
    return h;
  }

  @Override
  public final String toString() {
    StringBuilder stringBuilder = new StringBuilder();
    stringBuilder.append("PersistedInstallationEntry{");
    stringBuilder.append("firebaseInstallationId=").append(firebaseInstallationId).append(", ");
    stringBuilder.append("registrationStatus=")
        .append(ErrorLogger.statusName(registrationStatus))
        .append(", ");
    stringBuilder.append("authToken=").append(authToken).append(", ");
    stringBuilder.append("refreshToken=").append(refreshToken).append(", ");
    stringBuilder.append("expiresInSecs=").append(expiresInSecs).append(", ");
    stringBuilder.append("tokenCreationEpochInSecs=").append(tokenCreationEpochInSecs).append(", ");
    stringBuilder.append("fisError=");
    // Passes the builder, fisError and the closing brace to ErrorLogger.concat and returns its
    // result.
    return ErrorLogger.concat(stringBuilder, fisError, "}");
  }
}
