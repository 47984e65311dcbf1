/*
 * Adds a nullable owner ad to the abstract controller; setOwner stores it, getOwner returns it,
 * and it stays null until setOwner is called.
 */
package ad.controller;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import ads.cache.Ad;
import ad.config.AdConfig;
import ads.exception.AdException;
import ads.manager.AdInstance;

/**
 * 持有宿主广告的广告控制器
 *
 * @see AbstractAdController
 */
public abstract class OwnedAdController extends AbstractAdController {

	@Nullable
	private Ad owner;

	protected OwnedAdController(@NonNull AdInstance adInstance, @NonNull AdConfig config) throws AdException {
		super(adInstance, config);
	}

	@Override
	public void setOwner(@NonNull Ad owner){
		this.owner = owner;
	}

	@Nullable
	@Override
	public Ad getOwner(){
		return owner;
	}
}
