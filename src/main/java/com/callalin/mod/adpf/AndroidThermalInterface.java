package com.callalin.mod.adpf;

//Thermal 상태가 변화되면 자동으로 콜백된다
public interface AndroidThermalInterface
{
    /**
     * This runs on the manager's single background executor, not on the thread that registered it.
     */
    void OnThermalStatusChanged(int status);
}
