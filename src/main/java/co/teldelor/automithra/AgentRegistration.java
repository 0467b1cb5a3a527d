package co.teldelor.automithra;

/**
 * Registers an agent: name, mobile no, area, taluk, district and corporation.
 */
public class AgentRegistration extends AMCRegistration {

    public AgentRegistration() {
        layout = R.layout.activity_agent_registration;
        title = "Agent Registration";
        url = "http://server.example/JMT/json_code_agent_registration.php";
        fieldIds = new int[]{R.id.name, R.id.mobileno, R.id.area, R.id.taluk, R.id.district, R.id.corporation};
        paramNames = new String[]{"name", "mobileno", "area", "taluk", "district", "corporation"};
    }
}
