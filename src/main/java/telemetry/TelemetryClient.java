package telemetry;

import api.ApiClient;
import internal.ClientHost;

/**
 * The telemetry API client; its service is the telemetry proxy.
 */
public abstract class TelemetryClient extends ApiClient implements ClientHost {
}
