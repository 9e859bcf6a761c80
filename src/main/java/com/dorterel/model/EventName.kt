/*
 * Names every event the bridge can send to JavaScript.
 */
package com.dorterel.model

/**
 * The events sent to JavaScript; each name is what JavaScript listens for.
 */
enum class EventName {
  /**
   * Only each constant's name is sent, so the order can change freely, but a rename must change
   * JavaScript too.
   */
  onInitialized,
  onReportReaderEvent,
  onReportLowBatteryWarning,
  onReportBatteryLevel,
  onUnexpectedReaderDisconnect,
  onConnectionStatusChange,
  onPaymentStatusChange,
  onPerformDiscovery,
  onReaderDiscovered,
  onReaderConnected,
  onDiscoveryCanceled,
  onConnectionFailed,
  onDiscoveryFailed,
  onDiscoveryCancelWithError,
  onReportAvailableUpdate,
  onReportReaderSoftwareUpdateStarted,
  onReportReaderSoftwareUpdateProgress,
  onReportReaderSoftwareUpdateFinished,
  onReportReaderSoftwareUpdateFailed,
  onCallForToken,
  onSwitchPaymentStep,
  onChangeReaderMessage,
  onCancelPayment,
  onCapturePayment
}
