/*
 * Lets the host supply the ComplianceReporter used to open compliance links.
 */
package com.ixtavio.mobad.ad.privacy;

/**
 * 合规链接的打开者由宿主提供.
 */
public interface PrivacyProvider {
    ComplianceReporter getComplianceReporter();
}
