/*
 * Mutable holder of installation fields; build copies their current values into a new
 * PersistedInstallationEntry, and fields never set pass as null or zero.
 */
package app.install;

/**
 * Collects the fields of a PersistedInstallationEntry.
 */
public final class Builder {
  /**
   * Callers assign fields directly; only registrationStatus has a setter.
   */
  public String firebaseInstallationId;
  public int registrationStatus;
  public String authToken;
  public String refreshToken;
  public long expiresInSecs;
  public long tokenCreationEpochInSecs;
  public String fisError;

  public Builder() {
  }

  /**
   * The int only selects this overload.
   */
  public Builder(int unused) {
  }

  public final void setRegistrationStatus(int registrationStatus) {
    this.registrationStatus = registrationStatus;
  }

  /**
   * Can be called repeatedly; each call makes a separate entry from the fields as they stand at
   * that moment.
   */
  public final PersistedInstallationEntry build() {
    return new PersistedInstallationEntry(firebaseInstallationId, registrationStatus, authToken, refreshToken,
        expiresInSecs, tokenCreationEpochInSecs, fisError);
  }
}
