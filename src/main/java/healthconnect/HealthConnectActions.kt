package healthconnect

import androidx.health.connect.client.HealthConnectClient

/** Intent actions of Health Connect that the app opens. */
object HealthConnectActions {
    val ACTION_SETTINGS = HealthConnectClient.ACTION_HEALTH_CONNECT_SETTINGS
}
