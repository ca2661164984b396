/*
 * Base class for SDK result callbacks: every method is an empty no-op, so subclasses override only
 * the events they care about.
 */
package cn.beldarix.sdk.listener;

public abstract class OnMotonSDKListener{
   
    public void onLoginSuccess(){}
    
    public void onLogoutSuccess(){}
    
    public void onBindAccountSuccess(){}
    
    public void onChangePhoneSuccess(){}
    
    public void onChangePwdSuccess(){}
    
    public void onRegisterSuccess(){}
    
    public void onPaySuccess(){}
    
    public void onRecoverPasswordSucess(){}
}
