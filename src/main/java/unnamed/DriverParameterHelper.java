package unnamed;

import com.sankuai.erp.core.bean.ConnectionParameter;
import com.sankuai.erp.core.bean.DriverBrand;
import com.sankuai.erp.core.bean.DriverInstructionSet;
import com.sankuai.erp.core.bean.DriverModel;
import com.sankuai.erp.core.bean.DriverParams;
import com.sankuai.erp.core.bean.DriverType;
import com.sankuai.erp.core.bean.FlowControlParameter;
import com.sankuai.erp.core.parser.instruction.CommonEscInstrutionSet;
import com.sankuai.erp.core.parser.instruction.CommonTsplInstructionSet;
import com.sankuai.erp.core.parser.instruction.EscInstructionSet;
import com.sankuai.erp.core.parser.instruction.ProfessionInstructionSet;
import com.sankuai.erp.core.parser.instruction.SNBCEscInstructionSet;
import com.sankuai.erp.core.parser.instruction.TelpoEscInstrutionSet;
import com.sankuai.erp.core.parser.instruction.VellerelEscInstructionSet;

/**
 * 按驱动类型与品牌型号生成驱动参数：指令集、连接参数、图片与文本指令的流控参数（时间单位毫秒，缓冲区单位字节）
 */
public class DriverParameterHelper {
    /**
     * 网络打印机实时状态查询端口
     */
    public static final int NETWORK_DETECTOR_PORT = 4000;

    /**
     * 指令集：TSPL为通用标签指令，ESC按生产厂家品牌（型号映射后的品牌）选择
     */
    public static DriverInstructionSet getInstructionSet(DriverParams params) {
        DriverBrand brand = params.getBrand();
        DriverModel model = params.getModel();
        if (model != null) {
            brand = DriverModel.mapToRealBrand(model.getModel()).getBrand();
        }
        EscInstructionSet escInstructionSet;
        if (brand == DriverBrand.Telpo) {
            escInstructionSet = new TelpoEscInstrutionSet();
        } else if (brand == DriverBrand.VelleRel) {
            escInstructionSet = new VellerelEscInstructionSet();
        } else if (brand == DriverBrand.SNBC || brand == DriverBrand.MT80) {
            escInstructionSet = new SNBCEscInstructionSet();
        } else if (brand == DriverBrand.PROFESSION_OTHER) {
            escInstructionSet = new ProfessionInstructionSet();
        } else {
            escInstructionSet = new CommonEscInstrutionSet();
        }
        return new DriverInstructionSet(new CommonTsplInstructionSet(), escInstructionSet);
    }

    /**
     * 连接参数：网络打印机按套接字超时与状态端口，蓝牙连接较慢，USB与串口等本地驱动超时较短
     */
    public static ConnectionParameter getConnectionParameter(DriverType type, DriverParams params) {
        switch (type) {
            case NETWORK:
            case NSD_DRIVER:
                return ConnectionParameter.newBuilder().connectTimeout(3000).monitorReadTimeout(3000).monitorInterval(5000)
                        .queryFeedBackTimeout(10000).transmitJobInterval(500).detectorPort(NETWORK_DETECTOR_PORT).build();
            case BLUETOOTH:
                return ConnectionParameter.newBuilder().connectTimeout(10000).monitorReadTimeout(3000).monitorInterval(5000)
                        .queryFeedBackTimeout(10000).transmitJobInterval(1000).build();
            case USB:
            case SERIAL:
                return ConnectionParameter.newBuilder().connectTimeout(3000).monitorReadTimeout(2000).monitorInterval(3000)
                        .queryFeedBackTimeout(10000).transmitJobInterval(500).build();
            default:
                return ConnectionParameter.newBuilder().connectTimeout(5000).monitorReadTimeout(3000).monitorInterval(3000)
                        .queryFeedBackTimeout(10000).transmitJobInterval(500).build();
        }
    }

    /**
     * 图片类指令的流控参数（DriverParameter的bitmapParameter）：每个分片整段休眠
     */
    public static FlowControlParameter getFlowControlParameter(DriverType type, DriverParams params) {
        switch (type) {
            case NETWORK:
            case NSD_DRIVER:
                return FlowControlParameter.newBuilder().buffer(4096).transmitPackageInterval(20).transmitReadTimeout(5000).build();
            case BLUETOOTH:
                return FlowControlParameter.newBuilder().buffer(512).transmitPackageInterval(50).transmitReadTimeout(10000).build();
            case USB:
                return FlowControlParameter.newBuilder().buffer(4096).transmitPackageInterval(20).transmitReadTimeout(5000).build();
            case SERIAL:
                return FlowControlParameter.newBuilder().buffer(1024).transmitPackageInterval(50).transmitReadTimeout(5000).build();
            default:
                return FlowControlParameter.newBuilder().buffer(2048).transmitPackageInterval(30).transmitReadTimeout(5000).build();
        }
    }

    /**
     * 文本指令的分包流控参数（DriverParameter的flowControlParameter）：休眠时间按数据量与缓冲区之比计算，不超过间隔
     */
    public static FlowControlParameter getSubPacketParameter(DriverType type, DriverParams params) {
        switch (type) {
            case NETWORK:
            case NSD_DRIVER:
                return FlowControlParameter.newBuilder().buffer(8192).transmitPackageInterval(10).transmitReadTimeout(5000).build();
            case BLUETOOTH:
                return FlowControlParameter.newBuilder().buffer(1024).transmitPackageInterval(30).transmitReadTimeout(10000).build();
            case USB:
                return FlowControlParameter.newBuilder().buffer(8192).transmitPackageInterval(10).transmitReadTimeout(5000).build();
            case SERIAL:
                return FlowControlParameter.newBuilder().buffer(2048).transmitPackageInterval(30).transmitReadTimeout(5000).build();
            default:
                return FlowControlParameter.newBuilder().buffer(4096).transmitPackageInterval(20).transmitReadTimeout(5000).build();
        }
    }
}
