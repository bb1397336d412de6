/*
 * Holds the web services settings as string bean properties, with defaults that initProperties
 * refreshes. It passes the producer's HTTP port through the shared _portNumber, takes the host
 * name from getHostName, and rebuilds both log paths from _releaseDir and sybaseWs.
 * getOptionsTemplateEntries lists its nine properties through ConfigASEPanel's shared builder,
 * without a server name or error log.
 */
package com.sybase.ismp.ase.wizardbean;

import com.installshield.wizard.OptionsTemplateEntry;

import java.io.File;

/**
 * Configuration of the web services: the producer's HTTP port (proposed and reserved like a
 * server port, 8181 by default), HTTPS port and host, the certificate and keystore passwords, the
 * consumer's port, and both log files under <installLocation>/<sybaseWs>/logs.
 */
public class ConfigWSPanel extends ConfigPanel {
	public ConfigWSPanel() {
		setDescription("$L(com.sybase.ismp.ase.lang.ASEResourceBundle, configure_new_ws_description)");
	}

	protected void initProperties() {
		// The HTTP port goes to the shared setup as _portNumber, and whatever that setup leaves
		// there is copied back, so the default 8181 may come back changed.
		_portNumber = producerHttpPortNumber;
		super.initProperties();
		producerHttpPortNumber = _portNumber;
		// Replaces the _hostName value taken when the object was built.
		producerHostName = getHostName();
		// With the default sybaseWs, the producer log is <_releaseDir>/WS-12_5/logs/producer.log.
		String logs = _releaseDir + File.separator + sybaseWs + File.separator + "logs" + File.separator;
		producerLogFile = logs + "producer.log";
		consumerLogFile = logs + "consumer.log";
	}

	public OptionsTemplateEntry[] getOptionsTemplateEntries(int mode) {
		// The shared builder gets this panel, so it reads the custom panel's web services flag.
		String[] names = { "producerHttpPortNumber", "producerHttpsPortNumber", "producerHostName", "certificatePassword", "keystorePassword",
			"producerLogFile", "consumerPortNumber", "consumerLogFile", "sybaseWs" };
		String[] values = { producerHttpPortNumber, producerHttpsPortNumber, producerHostName, certificatePassword, keystorePassword,
			producerLogFile, consumerPortNumber, consumerLogFile, sybaseWs };
		return ConfigASEPanel.optionsTemplateEntries(this, mode, "configure_new_ws_title", names, values);
	}

	public String getSybaseWs() {
		return sybaseWs;
	}

	/**
	 * Changing it later leaves the log paths as they are; only initProperties and the field
	 * initializers build them from sybaseWs.
	 */
	public void setSybaseWs(String sybaseWs) {
		this.sybaseWs = sybaseWs;
	}

	public String getProducerHttpPortNumber() {
		return producerHttpPortNumber;
	}

	public void setProducerHttpPortNumber(String producerHttpPortNumber) {
		this.producerHttpPortNumber = producerHttpPortNumber;
	}

	public String getProducerHttpsPortNumber() {
		return producerHttpsPortNumber;
	}

	public void setProducerHttpsPortNumber(String producerHttpsPortNumber) {
		this.producerHttpsPortNumber = producerHttpsPortNumber;
	}

	public String getProducerHostName() {
		return producerHostName;
	}

	public void setProducerHostName(String producerHostName) {
		this.producerHostName = producerHostName;
	}

	public String getCertificatePassword() {
		return certificatePassword;
	}

	public void setCertificatePassword(String certificatePassword) {
		this.certificatePassword = certificatePassword;
	}

	public String getKeystorePassword() {
		return keystorePassword;
	}

	public void setKeystorePassword(String keystorePassword) {
		this.keystorePassword = keystorePassword;
	}

	public String getProducerLogFile() {
		return producerLogFile;
	}

	public void setProducerLogFile(String producerLogFile) {
		this.producerLogFile = producerLogFile;
	}

	public String getConsumerPortNumber() {
		return consumerPortNumber;
	}

	public void setConsumerPortNumber(String consumerPortNumber) {
		this.consumerPortNumber = consumerPortNumber;
	}

	public String getConsumerLogFile() {
		return consumerLogFile;
	}

	public void setConsumerLogFile(String consumerLogFile) {
		this.consumerLogFile = consumerLogFile;
	}

	/**
	 * Field initializers run in textual order, so sybaseWs must stay above the two log paths built
	 * from it.
	 */
	protected String sybaseWs = "WS-12_5";
	protected String producerHttpPortNumber = "8181";
	protected String producerHttpsPortNumber = "8182";
	protected String producerHostName = _hostName;
	protected String certificatePassword = "";
	protected String keystorePassword = "";
	protected String producerLogFile = _releaseDir + File.separator + sybaseWs + File.separator + "logs" + File.separator + "producer.log";
	protected String consumerPortNumber = "8183";
	protected String consumerLogFile = _releaseDir + File.separator + sybaseWs + File.separator + "logs" + File.separator + "consumer.log";
}
