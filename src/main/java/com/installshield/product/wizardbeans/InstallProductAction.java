package com.installshield.product.wizardbeans;

import com.installshield.product.ProductActionSupport;
import com.installshield.product.service.product.ProductService;
import com.installshield.util.LocalizedStringResolver;
import com.installshield.util.Progress;
import com.installshield.wizard.ProgressRenderer;
import com.installshield.wizard.ProgressRendererImpl;
import com.installshield.wizard.WizardAction;
import com.installshield.wizard.WizardBeanEvent;
import com.installshield.wizard.WizardBuilderSupport;
import com.installshield.wizard.WizardUI;
import com.installshield.wizard.service.ServiceException;

/**
 * The wizard action that has productService install the product tree of productSource, or,
 * with uninstall set (in an uninstaller's tree), uninstall it. While it runs the window or
 * console is busy and each product action gives a line in the UI's view of progressRenderer (on
 * standard output without a UI or view); problems go to the wizard's log. A refusal or a
 * failure ends the wizard with exit code 1 and a message.
 */
public class InstallProductAction extends WizardAction {
	private static final String BUNDLE = "com.installshield.product.i18n.ProductResources";

	private String productSource = "/product.xml";
	private boolean uninstall = false;
	private ProgressRenderer progressRenderer = new ProgressRenderer();
	private ProgressRendererImpl view;

	public String getProductSource() {
		return productSource;
	}

	public void setProductSource(String productSource) {
		this.productSource = productSource;
	}

	public boolean isUninstall() {
		return uninstall;
	}

	public void setUninstall(boolean uninstall) {
		this.uninstall = uninstall;
	}

	public ProgressRenderer getProgressRenderer() {
		return progressRenderer;
	}

	public void setProgressRenderer(ProgressRenderer progressRenderer) {
		this.progressRenderer = progressRenderer;
	}

	public void build(WizardBuilderSupport support) {
		support.putRequiredService(ProductService.NAME);
		support.putRequiredService("registryService");
	}

	public void execute(WizardBeanEvent event) {
		WizardUI ui = getWizard().getUI();
		String message = null;
		view = ui != null && progressRenderer != null ? ui.showProgress(progressRenderer) : null;
		if (ui != null)
			ui.setBusy();
		try {
			ProductService service = (ProductService)getService(ProductService.NAME);
			boolean done = uninstall ? service.uninstall(productSource, support) : service.install(productSource, support);
			if (!done) {
				String name = (String)service.getProductBeanProperty(productSource, null, "displayName");
				message = LocalizedStringResolver.resolve(BUNDLE, uninstall ? "InstallProductAction.uninstallFailed" : "InstallProductAction.failed", new String[] { name });
			}
		}
		catch (ServiceException e) {
			message = e.getMessage();
		}
		finally {
			if (ui != null)
				ui.clearBusy();
		}
		if (message != null)
			getWizard().exit(1, message);
	}

	/**
	 * Shows the progress lines (msg1 events) and passes the rest to the wizard's log.
	 */
	private ProductActionSupport support = new ProductActionSupport() {
		public void logEvent(Object source, String type, Object message) {
			if (MSG1.equals(type) && view != null) {
				Progress progress = new Progress();
				progress.setLastMessage(String.valueOf(message));
				view.updateProgress(progress);
			}
			else if (MSG1.equals(type))
				System.out.println(message);
			else
				InstallProductAction.this.logEvent(source, type, message);
		}
	};
}
