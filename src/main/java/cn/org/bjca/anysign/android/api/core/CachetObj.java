package cn.org.bjca.anysign.android.api.core;

import com.google.gson.annotations.Expose;

/**
 * Cachet object whose sign rule is taken from a server-side configuration.
 * 
 */
public class CachetObj {
    /** Entity of Signer */
    @Expose
    public Signer Signer;
    /** Entity of SignRule */
    @Expose
    protected SignRule signRule;
    
    @Expose
    public boolean IsTSS = false;
    
    @Expose
    protected String configName = "";
    
    /**
     * A null or empty configName returns at once, leaving Signer and signRule unset.
     */
    public CachetObj(String configName, Signer Signer){
        if (configName == null || configName.length() == 0||configName.equals("")) {
            return;
        }
        this.configName = configName;
        this.Signer = Signer;
       
        this.signRule = SignRule
                .getInstance(SignRule.SignRuleType.TYPE_USE_SERVER_SIDE_CONFIG);
        this.signRule.setServerConfigRule(configName);
    }
    

	/**
     * Sets the object's Signer.
     *
     * @param Signer the new object's Signer
     */
    public void setSigner(Signer Signer) {
        this.Signer = Signer;
    }

	public void setTid(String configName) {
		// Replaces any existing rule with a new server-side config rule; unlike the constructor,
		// this does not reject empty names.
		this.configName = configName;
		this.signRule = SignRule
                .getInstance(SignRule.SignRuleType.TYPE_USE_SERVER_SIDE_CONFIG);
        this.signRule.setServerConfigRule(configName);
	}
}
